package it.jalmetro.vitaattiva.data;

/**
 * A pill of the equilibrium blister, stored in table EQUILIBRIUM_PILL.
 */
public class EquilibriumPill extends Pill<EquilibriumPill>
{
}
