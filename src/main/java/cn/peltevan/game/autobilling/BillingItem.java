/*
 * Describes one purchasable item as a JSON object holding its name, description, price and, under
 * each operator key, a regular pay code and an optional SMS code entry. Setters write into that
 * object and return this, so calls can be chained. Getters read it back; on a missing key they log
 * the error and return a fallback instead of throwing. AutoBilling reads the pay code for the
 * current SIM type, and BillingsManager stores the backing object under the item's name.
 */
package cn.peltevan.game.autobilling;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingItem {

	private JSONObject m_billingJsonObject = new JSONObject();

	public BillingItem() {
	}

	/**
	 * Arguments here run CMCC, CUCC, CTCC, but the five-argument constructor takes CMCC, CTCC,
	 * CUCC. Swapping them silently stores codes under the wrong operator.
	 */
	public BillingItem(String name, String payCode_CMCC, String payCode_CUCC,
			String payCode_CTCC) {
		try {
			setName(name);
			setCmccPayCode(payCode_CMCC);
			setCtccPayCode(payCode_CTCC);
			setCuccPayCode(payCode_CUCC);
		} catch (Exception e) {
			AutoBilling.GetInstance().Log_e(e.getMessage());
		}
	}

	public BillingItem(String name, String description, String payCode_CMCC,
			String payCode_CTCC, String payCode_CUCC) {
		try {
			setName(name);
			setDescription(description);
			setCmccPayCode(payCode_CMCC);
			setCtccPayCode(payCode_CTCC);
			setCuccPayCode(payCode_CUCC);
		} catch (Exception e) {
			AutoBilling.GetInstance().Log_e(e.getMessage());
		}
	}
	
	public BillingItem(JSONObject jsonObject) {
		// Keeps the given object itself, so later setters change the caller's object, including an
		// entry held by BillingsManager.
		m_billingJsonObject = jsonObject;
	}
	
	public JSONObject getJsonObject() {
		return m_billingJsonObject;
	}

	/**
	 * Replaces the operator's whole entry with a new one that holds only the regular code. Calling
	 * a pay-code setter after an SMS setter therefore drops the SMS data.
	 */
	private void putOperatorPayCode(String Operator, String operatorPayCode) {
		try {
			JSONObject operatorJsonObject = new JSONObject();
			JSONObject PayCodeJsonObject = new JSONObject();
			PayCodeJsonObject.put("代码", operatorPayCode);
			operatorJsonObject.put("常规", PayCodeJsonObject);
			billingJsonObjectPut(Operator, operatorJsonObject);
		} catch (JSONException e) {
			AutoBilling.GetInstance().Log_e(e.getMessage());
		}
	}

	private void billingJsonObjectPut(String name, Object object) {
		try {
			m_billingJsonObject.put(name, object);
		} catch (JSONException e) {
			AutoBilling.GetInstance().Log_e(e.getMessage());
		}
	}

	/**
	 * Falls back to nullString, rather than throwing, when the operator entry or any nested key is
	 * missing.
	 */
	private String getOperatorPayCode(String Operator) {
		String payCode = BillingDefine.nullString;
		try {
			payCode = m_billingJsonObject.getJSONObject(Operator)
					.getJSONObject("常规").getString("代码");
		} catch (JSONException e) {
			AutoBilling.GetInstance().Log_e(e.getMessage());
		}
		return payCode;
	}

	private void putOperatorSmsCode(String Operator, String target,
			String... value) {
		try {
			// Keep the operator's existing pay code entry alongside the SMS code
			JSONObject operatorJsonObject = m_billingJsonObject.optJSONObject(Operator);
			if (operatorJsonObject == null) {
				operatorJsonObject = new JSONObject();
			}
			// Under the operator key, "短代" holds the target and a "代码" array with each value in
			// call order. A call with no values stores an empty array.
			JSONObject smsJsonObject = new JSONObject();
			JSONArray smsArray = new JSONArray();
			for (String v : value) {
				smsArray.put(v);
			}
			smsJsonObject.put("目标", target);
			smsJsonObject.put("代码", smsArray);
			operatorJsonObject.put("短代", smsJsonObject);
			billingJsonObjectPut(Operator, operatorJsonObject);
		} catch (JSONException e) {
			AutoBilling.GetInstance().Log_e(e.getMessage());
		}
	}

	public String getDescription() {
		String description = BillingDefine.nullString;
		try {
			description = m_billingJsonObject.getString("描述");
		} catch (JSONException e) {
			AutoBilling.GetInstance().Log_e(e.getMessage());
		}
		return description;
	}

	public double getPrice() {
		// -1 marks a missing or non-numeric price. Unlike the other getters, this failure is
		// printed as a stack trace rather than sent through Log_e.
		double price = -1;
		try {
			price = m_billingJsonObject.getDouble("价格");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return price;
	}

	public String getName() {
		String name = BillingDefine.nullString;
		try {
			name = m_billingJsonObject.getString("名称");
		} catch (JSONException e) {
			AutoBilling.GetInstance().Log_e(e.getMessage());
		}
		return name;
	}

	public String getCmccPayCode() {
		return getOperatorPayCode(BillingDefine.SIM_TYPE_CMCC);
	}

	public String getCtccPayCode() {
		return getOperatorPayCode(BillingDefine.SIM_TYPE_CTCC);
	}

	public String getCuccPayCode() {
		return getOperatorPayCode(BillingDefine.SIM_TYPE_CUCC);
	}

	public BillingItem setName(String name) {
		billingJsonObjectPut("名称", name);
		return this;
	}

	public BillingItem setPrice(double price) {
		billingJsonObjectPut("价格", price);
		return this;
	}

	public BillingItem setCuccPayCode(String CuccPayCode) {
		putOperatorPayCode(BillingDefine.SIM_TYPE_CUCC, CuccPayCode);
		return this;
	}

	/**
	 * Writes the pay code first and then merges in the SMS entry. Reversing the order would lose
	 * the SMS entry, because putOperatorPayCode rebuilds the operator object.
	 */
	public BillingItem setCuccSmsCode(String operatorPayCode, String target,
			String... value) {
		setCuccPayCode(operatorPayCode);
		putOperatorSmsCode(BillingDefine.SIM_TYPE_CUCC, target, value);
		return this;
	}

	public BillingItem setCtccPayCode(String CtccPayCode) {
		putOperatorPayCode(BillingDefine.SIM_TYPE_CTCC, CtccPayCode);
		return this;
	}

	public BillingItem setCtccSmsCode(String operatorPayCode, String target,
			String... value) {
		setCtccPayCode(operatorPayCode);
		putOperatorSmsCode(BillingDefine.SIM_TYPE_CTCC, target, value);
		return this;
	}

	public BillingItem setCmccPayCode(String CmccPayCode) {
		putOperatorPayCode(BillingDefine.SIM_TYPE_CMCC, CmccPayCode);
		return this;
	}

	public BillingItem setCmccSmsCode(String operatorPayCode, String target,
			String... value) {
		setCmccPayCode(operatorPayCode);
		putOperatorSmsCode(BillingDefine.SIM_TYPE_CMCC, target, value);
		return this;
	}

	public BillingItem setDescription(String description) {
		billingJsonObjectPut("描述", description);
		return this;
	}
}
