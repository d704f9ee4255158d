package it.jalmetro.vitaattiva.data;

/**
 * A pill of the stamina blister, stored in table STAMINA_PILL.
 */
public class StaminaPill extends Pill<StaminaPill>
{
}
