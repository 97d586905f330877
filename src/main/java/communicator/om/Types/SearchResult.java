package communicator.om.Types;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * The OM search response: the hits and the time the search took, in seconds.
 */
public class SearchResult implements Serializable {
	private ResultSet resultSet;
	private double searchTime;

	public ResultSet getResultSet() {
		return resultSet;
	}

	public void setResultSet(ResultSet resultSet) {
		this.resultSet = resultSet;
	}

	public double getSearchTime() {
		return searchTime;
	}

	public void setSearchTime(double searchTime) {
		this.searchTime = searchTime;
	}

	// Type metadata
	private static TypeDesc typeDesc = BeanTypes.describe(SearchResult.class,
			"resultSet", "searchTime");

	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
