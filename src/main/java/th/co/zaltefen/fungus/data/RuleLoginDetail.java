/*
 * Describes one login option for a set of network types: the authentication type, template name,
 * channel and default-template flag. authenType and networkType are required, and a missing one
 * throws JSONException. templateName, channel and defaultTemplate are optional: a missing one is
 * logged and keeps its initial "" or true. RuleLogin uses isSameNetworkType to choose among these
 * options.
 */
package th.co.zaltefen.fungus.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.ConstancePantryHandShake;

public class RuleLoginDetail {
	private static final String TAG = RuleLoginDetail.class.getSimpleName();
	
	private String channel = "", authenType = "", templateName = "";
	private boolean defaultTemplate = true;
	private ArrayList<String> networkType;

	public RuleLoginDetail(JSONObject jsonDetail) throws JSONException {
		authenType = jsonDetail.getString(ConstancePantryHandShake.RuleLoginDetailParams.authenType.name());
		// Each optional key gets its own try block, so one missing key does not stop the others
		// from being read.
		try {
			templateName = jsonDetail.getString(ConstancePantryHandShake.RuleLoginDetailParams.templateName.name());
		} catch (JSONException e) {
			Debugger.logE(TAG, "Missing templateName.");
		}
    try {
      channel = jsonDetail.getString(ConstancePantryHandShake.RuleLoginDetailParams.channel.name());
    } catch (JSONException e) {
      Debugger.logE(TAG, "Missing channel.");
    }
		
    try {
      defaultTemplate = jsonDetail.getBoolean(ConstancePantryHandShake.RuleLoginDetailParams.defaultTemplate.name());
    } catch (JSONException e) {
      Debugger.logE(TAG, "Missing defaultTemplate.");
    }
		
		
		networkType = new ArrayList<String>();
		// Unlike the optional keys above, this call is not caught, so a rule without a networkType
		// array fails to parse.
		JSONArray jsonArrNetworkType = jsonDetail.getJSONArray(ConstancePantryHandShake.RuleLoginDetailParams.networkType.name());
		for (int j = 0; j < jsonArrNetworkType.length(); j++) {
			String network = jsonArrNetworkType.getString(j);
			networkType.add(network);
		}
	}

	public String getAuthenType() {
		return authenType;
	}

	public String getTemplateName() {
		return templateName;
	}

	public boolean isDefualtTemplate() {
		return defaultTemplate;
	}
	
	public String getChannel() {
    return channel;
  }

	/**
	 * Matches by exact, case-sensitive equals. An empty list or a null currentNetwork gives false.
	 */
	public boolean isSameNetworkType(String currentNetwork) {
		boolean isSame = false;

		for (String network : networkType) {
			if (network.equals(currentNetwork)) {
				isSame = true;
				break;
			} else
				isSame = false;
		}

		return isSame;
	}

	@Override
	public String toString() {
		return String
				.format("authenType: %s, templateName: %s, defaultTemplate: %b, channel: %s, networkTypeList: %s",
						getAuthenType(), getTemplateName(), isDefualtTemplate(),
						getChannel(), getNetworkTypeList());
	}

	/**
	 * Every entry is followed by ", ", including the last, so ["A","B"] becomes "A, B, ".
	 */
	public String getNetworkTypeList() {
		String network = "";
		for (String type : networkType) {
			network += type + ", ";
		}

		return network;
	}
}
