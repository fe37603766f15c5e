/*
 * Wraps a router's command API for the app: most public methods build dotted router keys or paths
 * and send a get, set, add or delete command through the ApiClient's Retrofit services, reporting
 * the outcome to a ResultCallback. Every write (setData, addEntry, deletePath) first fetches a
 * CSRF token with requestCsrfToken and copies it into the request, so each write costs two round
 * trips. New list items go add-then-set: addEntry asks the router for a fresh index, then keys
 * built from that index are written with setData. getSettings fills cachedSettings, which
 * addSkipSiteMac reads and the admin-password methods clear; admin passwords are stored per vid in
 * Preferences.
 */
package com.cybemex.smarthome.network;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.cybemex.smarthome.model.routermanagement.RouterSettings;
import com.cybemex.smarthome.model.routermanagement.requests.Add;
import com.cybemex.smarthome.model.routermanagement.requests.Delete;
import com.cybemex.smarthome.model.routermanagement.requests.Get;
import com.cybemex.smarthome.model.routermanagement.requests.Set;
import com.cybemex.smarthome.model.routermanagement.responses.AddResponse;
import com.cybemex.smarthome.model.routermanagement.responses.BoolResponse;
import com.cybemex.smarthome.model.routermanagement.responses.Response;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;

public class DeviceEventHub extends BaseClient {
	private static final String TAG = DeviceEventHub.class.getSimpleName();
	private final String adminUser = "admin";
	/**
	 * Joined with a vid to form the preference key, so vid 7 reads and writes "admin_pw_7".
	 */
	private final String adminPasswordPrefix = "admin_pw_";
	private ApiClient apiClient;
	private SrpAuthenticator srpAuthenticator;
	private Preferences preferenceStore;
	/**
	 * Last successful getSettings body; null until the first fetch and after clearSettingsCache,
	 * which the admin-password setters call.
	 */
	private RouterSettings cachedSettings;

	DeviceEventHub(ApiClient apiClient, Preferences preferenceStore) {
		this.apiClient = apiClient;
		// The authenticator is handed this hub as well as the client.
		srpAuthenticator = new SrpAuthenticator(this, this.apiClient);
		this.preferenceStore = preferenceStore;
	}

	/**
	 * Builds a "message - code:code" text only when both error fields are non-empty; a null
	 * response or a partial error falls back to notifyFailure.
	 */
	private void reportError(Response response, final ResultCallback callback) {
		if (response != null && response.errorData != null && !TextUtils.isEmpty(response.errorData.errorCode) && !TextUtils.isEmpty(response.errorData.errorMessage)) {
			callback.onFailure(response.errorData.errorMessage + " - code:" + response.errorData.errorCode);
		}
		else callback.notifyFailure();
	}

	/**
	 * Passes an empty key, so the written key is prefix + index + suffix, e.g.
	 * "uci.parental.URLfilter." + "4" + ".site".
	 */
	private void setValue(String prefix, String suffix, String value, final ResultCallback callback) {
		setKeyValue(prefix, "", suffix, value, callback);
	}

	private void setKeyValue(final String prefix, final String key, final String suffix, final String value, final ResultCallback callback) {
		addEntry(prefix, new ResultCallback() {
			@Override
			protected void onSuccess(Object result) {
				onIndex((String) result);
			}

			protected void onIndex(String index) {
				HashMap<String, String> dataMap = new HashMap<>(1);
				// The map holds exactly one key because only one value is written per created
				// entry.
				dataMap.put(prefix + key + index + suffix, value);
				setData(dataMap, callback);
			}

			@Override
			protected void onFailure(String message) {
				callback.onFailure(message);
			}
		});
	}

	/**
	 * Sends all entries of dataMap in one "set" command after obtaining a CSRF token; the caller's
	 * callback gets onSuccess(null) only when the body's success flag is true.
	 */
	private void setData(final HashMap<String, String> dataMap, final ResultCallback callback) {
		final Set set = new Set();
		set.command = "set";
		set.dataMap = dataMap;
		requestCsrfToken(new ResultCallback<CsrfToken>() {
			@Override
			protected void onSuccess(CsrfToken result) {
				set.token = result.token;
				apiClient.getServices().getRouterApi().setRouterSettings(set).enqueue(new Callback<BoolResponse>() {
					@Override
					public void onResponse(Call<BoolResponse> call, retrofit2.Response<BoolResponse> response) {
						if (response.body() != null) {
							// A null or false success flag counts as failure and goes to
							// reportError; a missing body is handed to handleError with the raw
							// error body.
							if (response.body().success != null && response.body().success) callback.onSuccess(null);
							else reportError(response.body(), callback);
						}
						else handleError(response.errorBody(), callback);
					}

					@Override
					public void onFailure(Call<BoolResponse> call, Throwable t) {
						DeviceEventHub.this.handleError(t, callback);
					}
				});
			}

			@Override
			protected void onFailure(String message) {
				callback.onFailure(message);
			}
		});
	}

	//returns a wrapper callback, which will succeed if all calls succeed, and fail if any of the calls fail
	private ResultCallback<Void> aggregate(final ResultCallback c) {
		// Callers must call onStart on the returned wrapper once per sub-request before it can
		// finish; count tracks outstanding requests and the outer callback fires once when it
		// drops back to zero. Example: three deletes raise count to 3; if the second fails,
		// success becomes false and the third completion calls notifyFailure.
		return new ResultCallback<Void>() {
			int count = 0;
			boolean success = true;

			// Synchronized with onStart so that concurrent increments and decrements keep count
			// consistent.
			private synchronized void finishOne() {
				count--;
				if (count == 0) {
					if (success) c.onSuccess(null);
					else c.notifyFailure();
				}
			}

			@Override
			protected synchronized void onStart() {
				count++;
			}

			@Override
			protected void onSuccess(Void result) {
				finishOne();
			}

			@Override
			protected void onFailure(String message) {
				success = false;
				finishOne();
			}
		};
	}

	/**
	 * Issues an "add" command for path and reports the new entry's index string; onStart is called
	 * on the callback before the token request, which is what lets an aggregate wrapper count this
	 * request.
	 */
	private void addEntry(String path, final ResultCallback<String> callback) {
		final Add add = new Add();
		add.command = "add";
		add.path.value = path;
		callback.onStart();
		requestCsrfToken(new ResultCallback<CsrfToken>() {
			@Override
			protected void onSuccess(CsrfToken result) {
				add.token = result.token;
				apiClient.getServices().getRouterApi().addRouterEntry(add).enqueue(new Callback<AddResponse>() {
					@Override
					public void onResponse(Call<AddResponse> call, retrofit2.Response<AddResponse> response) {
						if (response.body() != null) {
							// An empty or missing index is treated as failure even if the body is
							// present.
							if (!TextUtils.isEmpty(response.body().index)) callback.onSuccess(response.body().index);
							else reportError(response.body(), callback);
						} else handleError(response.errorBody(), callback);
					}

					@Override
					public void onFailure(Call<AddResponse> call, Throwable t) {
						DeviceEventHub.this.handleError(t, callback);
					}
				});
			}

			@Override
			protected void onFailure(String message) {
				callback.onFailure(message);
			}
		});
	}

	/**
	 * Returns null when no password was stored for this vid.
	 */
	public String getAdminPassword(int vid) {
		return preferenceStore.getString(adminPasswordPrefix + vid, null);
	}

	public void clearSettingsCache() {
		cachedSettings = null;
	}

	/**
	 * Clears the settings cache before storing the password for this vid.
	 */
	public void setAdminPassword(int vid, String password) {
		clearSettingsCache();
		preferenceStore.setString(adminPasswordPrefix + vid, password);
	}

	/**
	 * Authenticates against the router as the admin user with the given password.
	 */
	public void authenticate(int vid, String password, ResultCallback<Boolean> callback) {
		srpAuthenticator.startAuth(vid, adminUser, password, callback);
	}

	/**
	 * Succeeds only on HTTP 200 with a body whose token is non-empty; any other response is routed
	 * to handleError with its error body.
	 */
	void requestCsrfToken(final ResultCallback<CsrfToken> callback) {
		apiClient.getServices().getRouterApi().getCsrfToken().enqueue(new Callback<CsrfToken>() {
			@Override
			public void onResponse(Call<CsrfToken> call, retrofit2.Response<CsrfToken> response) {
				if (response.code() == 200 && response.body() != null && !TextUtils.isEmpty(response.body().token)) callback.onSuccess(response.body());
				else handleError(response.errorBody(), callback);
			}

			@Override
			public void onFailure(Call<CsrfToken> call, Throwable t) {
				DeviceEventHub.this.handleError(t, callback);
			}
		});
	}

	/**
	 * Creates a new keyword entry and writes the keyword to its ".keyword" field.
	 */
	public void addFilterKeyword(final String keyword, final ResultCallback callback) {
		callback.onStart();
		setValue("uci.parental.filterkeyword.", ".keyword", keyword, callback);
	}

	public void setHostName(String mac, String hostname, ResultCallback<Void> callback) {
		HashMap<String, String> dataMap = new HashMap<>(1);
		// The host is addressed by its MAC inside the key itself, so no entry is created first.
		dataMap.put("sys.hosts.host." + mac + ".HostName", hostname);
		callback.onStart();
		setData(dataMap, callback);
	}

	/**
	 * Requires days to hold at least one value, since days.remove(0) on an empty list throws; the
	 * list is consumed, so on success the caller's list ends empty.
	 */
	public void addTimeOfDayRule(final String mac, final String startTime, final String stopTime,
	                             final ArrayList<String> days,
	                             final ResultCallback<Void> callback) {
		callback.onStart();
		addEntry("uci.tod.host.", new ResultCallback() {
			@Override
			protected void onSuccess(Object result) {
				onIndex((String) result);
			}

			@Override
			protected void onFailure(String message) {
				callback.onFailure(message);
			}

			protected void onIndex(String index) {
				// All six rule fields and the weekday entries hang off this per-rule prefix built
				// from the new index.
				final String prefix = "uci.tod.host." + index + ".";
				// The six fields go in one set command so the rule is written as a block before
				// any weekday is added.
				HashMap<String, String> dataMap = new HashMap<>(6);
				dataMap.put(prefix + "start_time", startTime);
				dataMap.put(prefix + "stop_time", stopTime);
				dataMap.put(prefix + "mode", "block");
				dataMap.put(prefix + "type", "mac");
				dataMap.put(prefix + "id", mac);
				dataMap.put(prefix + "enabled", "1");
				setData(dataMap, new ResultCallback() {
					@Override
					protected void onSuccess(Object result) {
						// Weekdays are added one at a time: each setKeyValue creates an entry
						// under "weekdays." and stores one day at "@" + index + ".value".
						setKeyValue(prefix + "weekdays.", "@", ".value", days.remove(0), new ResultCallback() {
							@Override
							protected void onSuccess(Object result) {
								// Reuses this same callback for the next day, so the chain runs
								// sequentially until days is empty or one step fails.
								if (days.isEmpty()) callback.onSuccess(null);
								else setKeyValue(prefix + "weekdays.", "@", ".value", days.remove(0), this);
							}

							@Override
							protected void onFailure(String message) {
								callback.onFailure(message);
							}
						});
					}

					@Override
					protected void onFailure(String message) {
						callback.onFailure(message);
					}
				});
			}
		});
	}

	/**
	 * Deletes run in parallel and share one aggregate wrapper; each deletePath calls onStart on
	 * it, raising its count once per entry.
	 */
	public void removeEntries(ArrayList<String> entries, ResultCallback callback) {
		ResultCallback aggregator = aggregate(callback);
		callback.onStart();
		for (String entry : entries) {
			deletePath(entry, aggregator);
		}
	}

	public void getSettings(boolean fresh, final ResultCallback<RouterSettings> callback) {
		// A cached result is returned straight away without calling onStart.
		if (!fresh && cachedSettings != null) callback.onSuccess(cachedSettings);
		else {
			callback.onStart();
			Get getRequest = new Get();
			getRequest.command = "get";
			// Keys containing "*" select every matching list item.
			getRequest.dataArray = new String[]{
					"sys.hosts.ActiveEthernetNumberOfEntries",
					"sys.hosts.ActiveWirelessNumberOfEntries",
					"sys.hosts.HostNumberOfEntries",

					"rpc.network.datausage.@datausage.total_usage",
					"rpc.network.datausage.@datausage.plan_type",
					"rpc.network.datausage.@datausage.router_usage",
					"rpc.network.datausage.@datausage.other_usage",
					"rpc.network.datausage.@datausage.max_allowed",
					"rpc.network.datausage.@datausage.billing_cycle_enddate",
					"rpc.network.datausage.@datausage.usage_units",

					"uci.wireless.wifi-iface.@wl0.ssid",
					"uci.wireless.wifi-iface.@wl0_1.ssid",
					"uci.parental.general.enable",
					"uci.parental.skip_site.*.mac.*.value",

					"uci.wireless.wifi-iface.@wl0.state",
					"uci.wireless.wifi-iface.@wl1.state",
					"uci.wireless.wifi-iface.@wl0.ssid",
					// primary wpa
					"uci.wireless.wifi-ap.@ap0.wpa_psk_key",
					"uci.wireless.wifi-ap.@ap0.state",
					"uci.wireless.wifi-ap.@ap1.state",
					"uci.wireless.wifi-iface.@wl0_1.ssid",
					// guest wpa
					"uci.wireless.wifi-ap.@ap1.wpa_psk_key",
					"sys.hosts.host.*.HostName",
					"sys.hosts.host.*.InterfaceType",
					"sys.hosts.host.*.IPAddress",
					"sys.hosts.host.*.MACAddress",
					"sys.hosts.host.*.State",
					"sys.hosts.host.*.FirewallZone",
					"sys.hosts.host.*.ConnectedTime",
					"uci.wireless.wifi-apNumberOfEntries",                    //number of Access Point ifaces
					"uci.wireless.wifi-ap.@ap0.acl_deny_list.*.value",
					"uci.wireless.wifi-ap.@ap1.acl_deny_list.*.value",
					"uci.wireless.wifi-ap.@ap2.acl_deny_list.*.value",
					"uci.wireless.wifi-ap.@ap3.acl_deny_list.*.value",

					"uci.parental.filterkeyword.*.keyword",                //keyword filters
					"uci.parental.URLfilter.*.site",                    //url filters
					"uci.tod.host.*.id",                    //parental time of day filters
					"uci.tod.host.*.start_time",
					"uci.tod.host.*.stop_time",
					"uci.tod.host.*.weekdays.*.value",
					"uci.clientdatausage.blocking.*.enabled",
					"uci.clientdatausage.blocking.*.total_usage",
					"uci.clientdatausage.blocking.*.usage_limit",
					"uci.clientdatausage.blocking.*.usage_unit",
					"uci.clientdatausage.blocking.*.mac",
					"uci.clientdatausage.blocking.*.device_type",
					"rpc.smarthome.zwave.devices.*.onlineState",
					"rpc.smarthome.zwave.devices.*.name",
					"rpc.smarthome.zwave.devices.*.uuid"
			};
			apiClient.getServices().getRouterApi().getRouterSettings(getRequest).enqueue(new Callback<RouterSettings>() {
				@Override
				public void onResponse(Call<RouterSettings> call, retrofit2.Response<RouterSettings> response) {
					if (response.body() != null) {
						if (response.body().errorData != null || response.body() == null) reportError(response.body(), callback);
						else {
							// Only a body without errorData is cached, so later non-fresh calls
							// and addSkipSiteMac see the last good state.
							cachedSettings = response.body();
							callback.onSuccess(response.body());
						}
					} else handleError(response.errorBody(), callback);
				}

				@Override
				public void onFailure(Call<RouterSettings> call, Throwable t) {
					DeviceEventHub.this.handleError(t, callback);
				}
			});
		}
	}

	/**
	 * Each network is written as a pair of interfaces: primary sets wl0 and wl1, guest sets wl0_1
	 * and wl1_1.
	 */
	public void setSsid(boolean primary, String ssid, final ResultCallback callback) {
		callback.onStart();
		HashMap<String, String> dataMap = new HashMap<>(2);
		if (primary) {
			dataMap.put("uci.wireless.wifi-iface.@wl0.ssid", ssid);
			dataMap.put("uci.wireless.wifi-iface.@wl1.ssid", ssid);
		} else {
			dataMap.put("uci.wireless.wifi-iface.@wl0_1.ssid", ssid);
			dataMap.put("uci.wireless.wifi-iface.@wl1_1.ssid", ssid);
		}
		setData(dataMap, callback);
	}

	/**
	 * Holds the token from the JSON field "CSRFtoken", which the write methods copy into their
	 * request.
	 */
	public static class CsrfToken {
		@SerializedName("CSRFtoken") String token;
	}

	/**
	 * Primary toggles ap0 and ap2, guest toggles ap1 and ap3, each to "1" or "0".
	 */
	public void setApState(boolean primary, boolean enable, ResultCallback<Void> callback) {
		callback.onStart();
		HashMap<String, String> dataMap = new HashMap<>(2);
		String value = enable ? "1" : "0";
		if (primary) {
			dataMap.put("uci.wireless.wifi-ap.@ap0.state", value);
			dataMap.put("uci.wireless.wifi-ap.@ap2.state", value);
		} else {
			dataMap.put("uci.wireless.wifi-ap.@ap1.state", value);
			dataMap.put("uci.wireless.wifi-ap.@ap3.state", value);
		}
		setData(dataMap, callback);
	}

	/**
	 * Removes the stored password for this vid and clears the settings cache.
	 */
	public void clearAdminPassword(int vid) {
		clearSettingsCache();
		preferenceStore.remove(adminPasswordPrefix + vid);
	}

	public void addUrlFilter(String url, ResultCallback callback) {
		callback.onStart();
		setValue("uci.parental.URLfilter.", ".site", url, callback);
	}

	/**
	 * Turns WPS on for the chosen network's two access points and off for the other network's
	 * pair, so only one network is armed.
	 */
	public void setWpsEnabled(boolean primary, ResultCallback callback) {
		callback.onStart();
		HashMap<String, String> dataMap = new HashMap<>(5);
		if (primary) {
			dataMap.put("rpc.wireless.ap.@ap0.wps.admin_state", "1");
			dataMap.put("rpc.wireless.ap.@ap2.wps.admin_state", "1");
			dataMap.put("rpc.wireless.ap.@ap1.wps.admin_state", "0");
			dataMap.put("rpc.wireless.ap.@ap3.wps.admin_state", "0");
		} else {
			dataMap.put("rpc.wireless.ap.@ap0.wps.admin_state", "0");
			dataMap.put("rpc.wireless.ap.@ap2.wps.admin_state", "0");
			dataMap.put("rpc.wireless.ap.@ap1.wps.admin_state", "1");
			dataMap.put("rpc.wireless.ap.@ap3.wps.admin_state", "1");
		}
		// Sent in the same command as the admin states.
		dataMap.put("rpc.wireless.wps_button", "1");
		setData(dataMap, callback);
	}

	/**
	 * Writes the same key to both access points of the chosen network: ap0 and ap2 for primary,
	 * ap1 and ap3 for guest.
	 */
	public void setWpaKey(boolean primary, String key, ResultCallback callback) {
		callback.onStart();
		HashMap<String, String> dataMap = new HashMap<>(2);
		if (primary) {
			dataMap.put("uci.wireless.wifi-ap.@ap0.wpa_psk_key", key);
			dataMap.put("uci.wireless.wifi-ap.@ap2.wpa_psk_key", key);
		} else {
			dataMap.put("uci.wireless.wifi-ap.@ap1.wpa_psk_key", key);
			dataMap.put("uci.wireless.wifi-ap.@ap3.wpa_psk_key", key);
		}
		setData(dataMap, callback);
	}

	/**
	 * Creates the skip_site section first if the cached settings don't have one yet.
	 */
	public void addSkipSiteMac(final String mac, final ResultCallback callback) {
		// The method re-enters itself after loading settings or creating the section, so onStart
		// runs again on each re-entry.
		callback.onStart();
		// With no cache, getSettings(false, ...) still fetches, and the retry then finds
		// cachedSettings set.
		if (cachedSettings == null) {
			getSettings(false, new ResultCallback<RouterSettings>() {
				@Override
				protected void onSuccess(RouterSettings result) {
					addSkipSiteMac(mac, callback);
				}

				@Override
				protected void onFailure(String message) {
					callback.onFailure(message);
				}
			});
			return;
		}
		// An empty skipSite index means no skip_site section is known yet, so one is added and its
		// index is stored in the cache before retrying.
		if (TextUtils.isEmpty(cachedSettings.data.skipSite)) {
			addEntry("uci.parental.skip_site.", new ResultCallback() {
				@Override
				protected void onSuccess(Object result) {
					onIndex((String) result);
				}

				protected void onIndex(String index) {
					// Guarded because the cache may have been cleared while the add request was in
					// flight.
					if (cachedSettings != null) cachedSettings.data.skipSite = index;
					addSkipSiteMac(mac, callback);
				}

				@Override
				protected void onFailure(String message) {
					callback.onFailure(message);
				}
			});
		} else {
			// The MAC is stored as a new list item under the section's ".mac." list.
			final String macListPath = "uci.parental.skip_site." + cachedSettings.data.skipSite + ".mac.";
			addEntry(macListPath, new ResultCallback() {
				@Override
				protected void onSuccess(Object result) {
					onIndex((String) result);
				}

				protected void onIndex(String index) {
					HashMap<String, String> dataMap = new HashMap<>(1);
					dataMap.put(macListPath + "@" + index + ".value", mac);
					setData(dataMap, new ResultCallback() {
						@Override
						protected void onSuccess(Object result) {
							HashMap<String, String> dataMap = new HashMap<>(1);
							// After the MAC is added, the section's invert flag is set to "1" in a
							// separate set command.
							dataMap.put("uci.parental.skip_site." + cachedSettings.data.skipSite + ".invert", "1");
							setData(dataMap, callback);
						}

						@Override
						protected void onFailure(String message) {
							callback.onFailure(message);
						}
					});
				}

				@Override
				protected void onFailure(String message) {
					callback.onFailure(message);
				}
			});
		}
	}

	/**
	 * Writes "1" or "0" to the single parental enable key.
	 */
	public void setParentalEnabled(boolean enable, ResultCallback<Void> callback) {
		String value = enable ? "1" : "0";
		HashMap<String, String> data = new HashMap<>(1);
		data.put("uci.parental.general.enable", value);
		callback.onStart();
		setData(data, callback);
	}

	/**
	 * Reports the authenticator's success state for this vid.
	 */
	public boolean isAdminPasswordValid(int vid) {
		return srpAuthenticator.isSucceeded(vid);
	}

	public void blockDevice(final String mac, final ResultCallback callback) {
		// All four access-point deny lists are tried, one after another.
		final ArrayList<String> paths = new ArrayList<String>(4) {{
			add("uci.wireless.wifi-ap.@ap0.acl_deny_list.");
			add("uci.wireless.wifi-ap.@ap1.acl_deny_list.");
			add("uci.wireless.wifi-ap.@ap2.acl_deny_list.");
			add("uci.wireless.wifi-ap.@ap3.acl_deny_list.");
		}};
		callback.onStart();
		//goes through all paths one after another; succeeds if at least one of them succeeded
		setKeyValue(paths.remove(0), "@", ".value", mac, new ResultCallback() {
			// Counts the deny lists that accepted the MAC; a failure does not stop the chain.
			int count = 0;

			@Override
			protected void onSuccess(Object result) {
				count++;
				next();
			}

			@Override
			protected void onFailure(String message) {
				next();
			}

			// Takes the next path until the list is empty; then succeeds if count is at least one,
			// so e.g. one success and three failures still reports success.
			void next() {
				if (!paths.isEmpty()) setKeyValue(paths.remove(0), "@", ".value", mac, this);
				else if (count > 0) callback.onSuccess(null);
				else callback.notifyFailure();
			}
		});
	}

	/**
	 * Sends a "delete" command for one path; success needs the body's success flag to be true, as
	 * in setData.
	 */
	public void deletePath(final String path, final ResultCallback callback) {
		final Delete delete = new Delete();
		delete.command = "delete";
		delete.path = path;
		// Called before the token request so that an aggregate wrapper from removeEntries counts
		// this delete.
		callback.onStart();
		requestCsrfToken(new ResultCallback<CsrfToken>() {
			@Override
			protected void onSuccess(CsrfToken result) {
				delete.token = result.token;
				apiClient.getServices().getRouterApi().deleteRouterEntry(delete).enqueue(new Callback<BoolResponse>() {
					@Override
					public void onResponse(Call<BoolResponse> call, retrofit2.Response<BoolResponse> response) {
						if (response.body() != null) {
							if (response.body().success != null && response.body().success) callback.onSuccess(null);
							else reportError(response.body(), callback);
						} else handleError(response.errorBody(), callback);
					}

					@Override
					public void onFailure(Call<BoolResponse> call, Throwable t) {
						DeviceEventHub.this.handleError(t, callback);
					}
				});
			}

			@Override
			protected void onFailure(String message) {
				callback.onFailure(message);
			}
		});
	}
}
