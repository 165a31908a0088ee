/*
 * Carries one row of the transaction list, either a detail or a monthly summary, chosen by type.
 * Some fields serve only one kind: income and expenses fill month rows, while typeName, state,
 * value and title fill detail rows, and amount carries the month label. A new item is a detail row
 * until setType changes it.
 */
package com.evvinia.tonglianqianbao.adapter;

/**
 * 生活服务交易明细适配器子项对象
 * 
 */
public class CloudDetailItem {
	/**
	 * Row kind codes compared against getType by the detail list adapter; an item whose type is
	 * neither is left drawn as its recycled row was.
	 */
	public static final int TYPE_DETAIL = 0;
	public static final int TYPE_MONTH = 1;

	/** 月交易信息 */
	/** 总收入 */
	private String income = null;
	/** 总支出 */
	private String expenses = null;

	/** 详细 */
	/** 交易类型 */
	private String typeName = null;
	/** 交易状态 */
	private String state = null;
	/** 交易时间 */
	private String value = null;
	/** 说明 */
	private String detail = null;
	/**
	 * Holds the signed amount text shown on detail rows; a minus sign in it changes the row's
	 * amount color.
	 */
	private String title = null;
	/**
	 * On month rows this holds the month label shown in the header, not a number.
	 */
	private String amount = null;
	/** 备注信息 */
	private String remark = null;

	/** 通用字段 */

	private Long id = null;
	/** 子项类型：明细或月汇总 */
	private Integer type = TYPE_DETAIL;

	/**
	 * Selection flag and ordering value kept with the item; the list adapter does not read them.
	 */
	private boolean checked = false;
	private int sequence;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getExpenses() {
		return expenses;
	}

	public void setExpenses(String expenses) {
		this.expenses = expenses;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

}
