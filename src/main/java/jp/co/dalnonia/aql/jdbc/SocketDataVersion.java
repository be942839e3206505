/*
 * Mutable holder of a data version number; code sharing one instance sees each set() value.
 */
package jp.co.dalnonia.aql.jdbc;

// データバージョン対応
class SocketDataVersion {

	private int		dataVer;

	SocketDataVersion(int dataVersion) {
		this.dataVer = dataVersion;
	}

	void set(int dataVersion) {
		this.dataVer = dataVersion;
	}

	int get() {
		return (dataVer);
	}

}
