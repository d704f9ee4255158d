package it.jalmetro.vitaattiva.data;

/**
 * A pill of the strength blister, stored in table STRENGTH_PILL.
 */
public class StrengthPill extends Pill<StrengthPill>
{
}
