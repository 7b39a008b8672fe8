/*
 * Keeps registered items in one JSON object keyed by item name, so a later item with the same name
 * replaces the earlier one. Lookups wrap the stored entry in a new BillingItem and throw for
 * unknown names.
 */
package cn.peltevan.game.autobilling;

import org.json.JSONObject;

public class BillingsManager {
	private JSONObject m_billingJsonObject = new JSONObject();

	public BillingsManager() {
	}

	public void putBillingItem(BillingItem... billingItems) {
		try {
			for (BillingItem billingItem : billingItems) {
				m_billingJsonObject.put(billingItem.getName(),
						billingItem.getJsonObject());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public BillingItem getBillingItem(String itemName) throws Exception {
		return new BillingItem(m_billingJsonObject.getJSONObject(itemName));
	}

	public JSONObject getJsonObject() {
		return m_billingJsonObject;
	}

}
