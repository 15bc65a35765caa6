/*
 * An immutable, serializable pair of app id and app name; the fixed serialVersionUID keeps stored
 * instances readable as long as the fields stay compatible.
 */
package th.co.zaltefen.fungus.api.authentication.parameters;

import java.io.Serializable;

/**
 * One app bound to a public id.
 */
public class ListOfApp implements Serializable {
	private static final long serialVersionUID = -4409914372211707419L;

	private final String appId;
	private final String appName;

	public ListOfApp(String appId, String appName) {
		this.appId = appId;
		this.appName = appName;
	}
}
