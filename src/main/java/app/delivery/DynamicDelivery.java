package app.delivery;

import androidx.lifecycle.LiveData;

import b.o.m;

public class DynamicDelivery {
	public static DynamicDelivery instance;

	public static DynamicDelivery getInstance() {
		if (instance == null) {
			throw new IllegalStateException("DynamicDelivery.instance == null");
		}
		return instance;
	}

	public LiveData<DeliveryStatus> getState(String name) {
		return new m<>(new DeliveryStatus(null, 1));
	}
}
