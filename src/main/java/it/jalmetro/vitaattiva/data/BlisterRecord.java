/*
 * Plain serializable holder, not a SugarRecord, that pairs a date with separate lists of stamina,
 * strength and equilibrium pills. The constructor creates all three lists empty, so the add
 * methods never meet a null list, and every setter or adder returns this for chaining. Getters
 * hand out the live lists, so changes made through them alter the record.
 */
package it.jalmetro.vitaattiva.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BlisterRecord implements Serializable{

	private Date date;
	private List<StaminaPill> staminaPills;
	private List<StrengthPill> strengthPills;
	private List<EquilibriumPill> equilibriumPills;
	
	public BlisterRecord() {
		staminaPills=new ArrayList<StaminaPill>();
		strengthPills=new ArrayList<StrengthPill>();
		equilibriumPills=new ArrayList<EquilibriumPill>();
	}

	public Date getDate()
	{
		return date;
	}

	public BlisterRecord setDate(Date date)
	{
		this.date = date;
		return this;
	}
	
	public List<StaminaPill> getStaminaPills()
	{
		return staminaPills;
	}

	public BlisterRecord addStaminaPill(StaminaPill pill)
    {
		staminaPills.add(pill);
		return this;
	}

	/**
	 * Appends in the given order and keeps duplicates; a null list throws NullPointerException.
	 */
	public BlisterRecord addAllStaminaPills(List<StaminaPill> pills)
	{
		staminaPills.addAll(pills);
		return this;
	}

	public List<StrengthPill> getStrengthPills()
	{
		return strengthPills;
	}

	public BlisterRecord addStrengthPill(StrengthPill pill)
	{
		strengthPills.add(pill);
		return this;
	}

	public BlisterRecord addAllStrengthPills(List<StrengthPill> pills)
	{
		strengthPills.addAll(pills);
		return this;
	}

	public List<EquilibriumPill> getEquilibriumPills()
	{
		return equilibriumPills;
	}

	public BlisterRecord addEquilibriumPill(EquilibriumPill pill)
	{
		equilibriumPills.add(pill);
		return this;
	}

	public BlisterRecord addAllEquilibriumPills(List<EquilibriumPill> pills)
	{
		equilibriumPills.addAll(pills);
		return this;
	}

	/**
	 * The lists print through ArrayList.toString, so each pill shows via its own toString.
	 */
	@Override
	public String toString()
	{
		return "BlisterRecord{" +
						"date=" + date +
						", staminaPills=" + staminaPills +
						", strengthPills=" + strengthPills +
						", equilibriumPills=" + equilibriumPills +
						'}';
	}

}
