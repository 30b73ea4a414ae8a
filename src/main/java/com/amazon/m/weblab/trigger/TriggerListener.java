package com.amazon.m.weblab.trigger;

import com.amazon.m.weblab.model.Treatment;

/**
 * Interface for Trigger Listener. The listener is notified when there is a new treatment.
 * The implementations hold a callback and proceed to check internal conditions, to determine if it is time to notify the callback.
 */
public interface TriggerListener {
	/**
	 * Will set the callback to call in case of trigger.
	 * @param triggerCallback the callback to notify in a trigger event
	 */
	void setCallback(TriggerCallback triggerCallback);

	/**
	 * Receives a new Treatment that will be used to evaluate internal conditions for trigger.
	 * @param treatment The treatment to evaluate
	 */
	void onTreatment(Treatment treatment);
}
