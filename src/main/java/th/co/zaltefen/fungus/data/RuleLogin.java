/*
 * Parses a login rule from JSON: the event name plus a detail array. Each detail becomes a
 * RuleLoginDetail and is kept in array order. getRuleLoginDetail picks the detail that applies to
 * the current network. A bad event, detail array or detail entry throws JSONException from the
 * constructor.
 */
package th.co.zaltefen.fungus.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.ConstancePantryHandShake;

public class RuleLogin {

	private String event = "";
	private ArrayList<RuleLoginDetail> listRuleLoginDetail;

	public RuleLogin(JSONObject jsonRule) throws JSONException {

		event = jsonRule.getString(ConstancePantryHandShake.RuleLoginParams.event.name());
		Debugger.log("event: " + event);

		listRuleLoginDetail = new ArrayList<RuleLoginDetail>();
		
		JSONArray jsonArrDetail = jsonRule
				.getJSONArray(ConstancePantryHandShake.RuleLoginParams.detail.name());
		Debugger.log("Detail size: " + jsonArrDetail.length());
		
		for (int i = 0; i < jsonArrDetail.length(); i++) {
			JSONObject jsonDetail = jsonArrDetail.getJSONObject(i);
			RuleLoginDetail detail = new RuleLoginDetail(jsonDetail);
			Debugger.log(detail.toString());
			listRuleLoginDetail.add(detail);
		}
	}

	public String getEvent() {
		return event;
	}

	/**
	 * Returns the first detail, in JSON order, whose network list contains currentNetwork. Later
	 * matches are ignored. Returns null when nothing matches or when the array was empty.
	 */
	public RuleLoginDetail getRuleLoginDetail(String currentNetwork) {
		RuleLoginDetail detail = null;

		for (RuleLoginDetail ruleDetail : listRuleLoginDetail) {
			Debugger.log("Mapping currentNetwork: " + currentNetwork
					+ " from " + ruleDetail.getNetworkTypeList());
			if (ruleDetail.isSameNetworkType(currentNetwork)) {
				detail = ruleDetail;
				return detail;
			}
		}

		return detail;
	}

	@Override
	public String toString() {
		String rule = "event: " + getEvent() + "\n";
		for (RuleLoginDetail ruleDetail : listRuleLoginDetail)
			rule += ruleDetail.toString() + "\n";

		return rule;
	}

}
