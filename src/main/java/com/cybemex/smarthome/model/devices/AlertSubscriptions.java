/*
 * Keeps an in-memory list of alert triggers keyed by device id and capability id, with lookup,
 * per-device filtering and removal. The list is converted to and from JSON by the nested
 * TypeAdapter, which @JsonAdapter registers. The adapter writes {"subscriptions":[...]}, where
 * each element carries deviceId, capabilityId, expectedValue and the operator's short label such
 * as "gt", and it reads that same shape back into AlertTrigger objects.
 */
package com.cybemex.smarthome.model.devices;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds the list of AlertTriggers the user has previously subscribed to.
 */
@JsonAdapter(AlertSubscriptions.JSonParser.class)
public class AlertSubscriptions {
	/**
	 * Kept in insertion order and may hold several triggers for the same device and capability
	 * pair; get returns only the first of them.
	 */
	ArrayList<AlertTrigger> _subscriptions = new ArrayList<>();

	public AlertSubscriptions() {}

	/**
	 * Copies the given triggers into this instance's own list.
	 */
	public AlertSubscriptions(ArrayList<AlertTrigger> subscriptions) {
		_subscriptions.addAll(subscriptions);
	}

	public AlertSubscriptions add(AlertTrigger newSubscription) {
		_subscriptions.add(newSubscription);
		return this;
	}

	public AlertTrigger get(int deviceId, int capabilityId) {
		for (AlertTrigger t : _subscriptions) {
			if (t._deviceId == deviceId && t._capabilityId == capabilityId) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Returns the backing list itself, so changes the caller makes alter these subscriptions.
	 */
	public ArrayList<AlertTrigger> getAll() {
		return _subscriptions;
	}

	public ArrayList<AlertTrigger> getAllRelatedToDevice(int deviceId) {
		ArrayList<AlertTrigger> res = new ArrayList<>(_subscriptions.size());
		for (AlertTrigger t : _subscriptions) {
			if (t._deviceId == deviceId) {
				res.add(t);
			}
		}
		return res;
	}

	/**
	 * Returns distinct device ids in first-seen order; triggers for devices 3, 5, 3 give [3, 5].
	 */
	public ArrayList<Integer> getDevicesList() {
		ArrayList<Integer> res = new ArrayList<>();
		for (AlertTrigger t : _subscriptions) {
			if (!res.contains(t._deviceId)) {
				res.add(t._deviceId);
			}
		}
		return res;
	}

	public AlertSubscriptions remove(AlertTrigger subscription) {
		// Matches are collected first and removed afterwards, because removing inside the loop
		// over _subscriptions would throw ConcurrentModificationException. Every trigger with the
		// same device and capability pair is removed, whatever its operator or value.
		ArrayList<AlertTrigger> toRemove = new ArrayList<>();
		for (AlertTrigger t : _subscriptions) {
			if (t._deviceId == subscription._deviceId && t._capabilityId == subscription._capabilityId) {
				toRemove.add(t);
			}
		}
		for (AlertTrigger t : toRemove) {
			_subscriptions.remove(t);
		}
		return this;
	}

	@Override
	public String toString() {
		return String.format("Subscriptions: %s", _subscriptions);
	}

	static class JSonParser extends TypeAdapter<AlertSubscriptions> {
		static class JSonAlertTrigger {
			int deviceId;
			int capabilityId;
			String compareBy;
			String expectedValue;

			JSonAlertTrigger(int deviceId, int capabilityId, String compareBy, String expectedValue)  {
				this.deviceId = deviceId;
				this.capabilityId = capabilityId;
				this.compareBy = compareBy;
				this.expectedValue = expectedValue;
			}
		}

		@Override
		public void write(JsonWriter jsonWriter, AlertSubscriptions value) throws IOException {
			Gson gson = new Gson();
			ArrayList<AlertTrigger> src = value.getAll();
			JSonAlertTrigger[] subscriptions = new JSonAlertTrigger[src.size()];
			int i = 0;
			for (AlertTrigger t : src) {
				subscriptions[i] = new JSonAlertTrigger(t._deviceId, t._capabilityId, t._compareBy._lbl, t._expectedValue);
				i += 1;
			}
			jsonWriter.beginObject();

			jsonWriter.name("subscriptions");
			gson.toJson(subscriptions, JSonAlertTrigger[].class, jsonWriter);

			jsonWriter.endObject();
		}

		@Override
		public AlertSubscriptions read(JsonReader jsonReader) throws IOException {
			Gson gson = new Gson();
			AlertSubscriptions subscriptions = new AlertSubscriptions();

			jsonReader.beginObject();
			// An empty JSON object yields empty subscriptions.
			if(jsonReader.hasNext()) {
				// skip the "subscriptions" name, the array follows
				jsonReader.nextName();
				JSonAlertTrigger[] arr = gson.fromJson(jsonReader, JSonAlertTrigger[].class);

				for(JSonAlertTrigger t : arr) {
					// Labels go back through parseFrom, so an unknown operator label becomes
					// Equal.
					subscriptions.add(new AlertTrigger(t.deviceId, t.capabilityId, t.compareBy, t.expectedValue));
				}
			}
			jsonReader.endObject();

			return subscriptions;
		}
	}

}
