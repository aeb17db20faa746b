package standin;

import com.google.gson.JsonObject;

/**
 * Stand-in for the FVD device (not app code): one area's share of the device's answers.
 * FvdStandIn asks every registered handler, in order, before its own core answers.
 */
public interface Handler
{
    /**
     * @param device  the stand-in, for its state (getState, getCurrentModel, ...) and send
     * @param message one message from the app, parsed leniently
     * @return the reply line (JSON text), "" when the message is handled with no reply, or null
     *         when the message is not this handler's
     */
    String handle(FvdStandIn device, JsonObject message);
}
