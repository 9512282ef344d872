/*
 * Records one event for an app's package in the local event queue, then tries to deliver every
 * event still marked unsynced, marking each synced and purging synced rows when a request returns
 * status 200. run opens both database adapters and closes them in finally on every path.
 */
package com.beltetor.sdk.utilities;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.beltetor.sdk.data.DBAdapterEvents;
import com.beltetor.sdk.events.Event;
import com.beltetor.sdk.rewards.AppData;
import com.beltetor.sdk.rewards.DBAdapterAppData;

import java.io.IOException;
import java.util.List;

public class LogEvent extends AsyncTransaction {
	private Context context;
	private AppData appData;
	private Event.EventTypes eventType;
	private Logger logger = new Logger(this);
	
	public LogEvent (Context context, AppData appData, Event.EventTypes eventType) {
		this.context = context;
		this.appData = appData;
		this.eventType = eventType;
	}
	
	@Override
	public void onResponseComplete() {
		super.onResponseComplete();
	}

	@Override
	public void processResponse(StringBuffer results) {
		super.processResponse(results);
	}
	
	@Override
	public StringBuffer run() {
		DBAdapterEvents dbEventQueue = new DBAdapterEvents(context);
		DBAdapterAppData dbAdapterApp = new DBAdapterAppData(context);
		try {
			Event event = new Event();
			event.setPackageName(appData.getPackageName());
			event.setEventType(eventType);
			// The new event is stored before delivery starts, so it is part of the unsynced list
			// read next.
			dbEventQueue.addEvent(event);
			
			logger.debug("unsynced event:"+ dbEventQueue.loadNonSyncedEvents().size());
			// Try to deliver any unsynced events
			for (Event unsyncedEvent : (List<Event>) dbEventQueue.loadNonSyncedEvents()) {
				// sendRequest returns only the status code, so the check below compares its text
				// with "200".
				StringBuffer response = HttpRequest.sendRequest("","",null,null);
				if ((response != null) && (response.toString().equals("200"))) {
					logger.debug("response:"+response);
					dbEventQueue.updateEventAsSynced(unsyncedEvent.getId());
					dbEventQueue.purgeSyncedEvents();
				} else {
					// A non-200 response is only logged; the event stays unsynced for a later run.
					String reason = String.format(
							"GET failed for event logging [%1$s]", "");
					logger.debug(reason);
				}
			}
			
		} catch (SQLiteException sql_e) {
			return null;
		} catch (IOException io_e) {
			return null;
		} finally {
			dbEventQueue.close();
			dbAdapterApp.close();
		}
		
		// run returns null on every path, and processResponse here only delegates to the base
		// version.
		return null;
	}
}
