package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class CheckNetworkResponse.
 */
public final class CheckNetworkResponse implements Serializable {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -1408313715143263738L;
	
	/** The network type. */
	private String networkType = "";
	
	/** The fbb id. */
	private String fbbId = "";

	/**
	 * Instantiates a new check network response.
	 *
	 * @param checkNetworkResponse the check network response
	 * @throws JSONException the JSON exception
	 */
	public CheckNetworkResponse(String checkNetworkResponse) throws JSONException {
		// Throws JSONException if the text is not a JSON object or has no "networkType". No other
		// key is read here.
		JSONObject checkNetResponse = new JSONObject(checkNetworkResponse);
		this.networkType = checkNetResponse.getString("networkType");
	}
	
	/**
	 * Gets the network type.
	 *
	 * @return the network type
	 */
	public String getNetworkType() {
		return this.networkType;
	}
	
	/**
	 * Gets the fbb id.
	 *
	 * @return the fbb id
	 */
	public String getFbbId() {
		return this.fbbId;
	}
}
