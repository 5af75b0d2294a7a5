/*
 * Process-wide holder whose static instance must be assigned before getInstance is called, or that
 * call throws; getState answers any name with a fresh status of code 1.
 */
package app.delivery;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class DynamicDelivery {
	public static DynamicDelivery instance;

	public static DynamicDelivery getInstance() {
		if (instance == null) {
			throw new IllegalStateException("DynamicDelivery.instance == null");
		}
		return instance;
	}

	public LiveData<DeliveryStatus> getState(String name) {
		return new MutableLiveData<>(new DeliveryStatus(null, 1));
	}
}
