/*
 * Carries one status code; the constructor ignores its module name.
 */
package app.delivery;

public class DeliveryStatus {

	public int code;

	public DeliveryStatus(String moduleName, int code) {
		this.code = code;
	}
}
