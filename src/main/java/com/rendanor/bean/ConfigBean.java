/*
 * Values read from the config data: two success amounts as boxed Integers, which stay null when
 * absent and throw if unboxed unchecked, a list of CycleScrollBean entries, and a list of strings
 * under first_cycle_scroll.
 */
package com.rendanor.bean;

import java.util.List;

/**
 * Config.json文件中数据
 */
public class ConfigBean
{

	private Integer suc_buy_amount;
	private Integer suc_sigh_up_amount;

	private List<CycleScrollBean> cycle_scroll;
	private List<String> first_cycle_scroll;

	public Integer getSuc_sigh_up_amount() {
		return suc_sigh_up_amount;
	}

	public void setSuc_sigh_up_amount(Integer suc_sigh_up_amount) {
		this.suc_sigh_up_amount = suc_sigh_up_amount;
	}

	public Integer getSuc_buy_amount() {
		return suc_buy_amount;
	}

	public void setSuc_buy_amount(Integer suc_buy_amount) {
		this.suc_buy_amount = suc_buy_amount;
	}

	public List<CycleScrollBean> getCycle_scroll() {
		return cycle_scroll;
	}

	public void setCycle_scroll(List<CycleScrollBean> cycle_scroll) {
		this.cycle_scroll = cycle_scroll;
	}

	public List<String> getFirst_cycle_scroll() {
		return first_cycle_scroll;
	}

	public void setFirst_cycle_scroll(List<String> first_cycle_scroll) {
		this.first_cycle_scroll = first_cycle_scroll;
	}
}
