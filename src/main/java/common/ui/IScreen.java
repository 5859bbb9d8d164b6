package common.ui;

import common.network.ServiceResponse;

/**
 * A screen that controllers answer and that can be told of events.
 */
public interface IScreen
{
	void handleUiUpdate(ServiceResponse serviceResponse);

	/**
	 * eventId names the event. PhotoOptionsDialog sends 2 with a Bitmap or Integer 3.
	 */
	void onEvent(int eventId, Object eventData);
}
