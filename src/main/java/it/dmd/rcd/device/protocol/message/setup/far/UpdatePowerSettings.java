/*
 * A setup SET message copying six Power fields into "setup.powersupply" keys: three state entries
 * and three value entries, with no "type" key.
 */
package it.dmd.rcd.device.protocol.message.setup.far;

import it.dmd.rcd.device.settings.far.Power;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePowerSettings extends JSONObject {

    public UpdatePowerSettings(Power powers) throws JSONException {
        put("SETUP-CONFIGURATION", "SET");
        // Each state key pairs with a value key below: enabledLcd with lcdValue, enabledLogo with
        // logoValue, enabledPower with powerValue.
        put("setup.powersupply.stateLCD", powers.enabledLcd);
        put("setup.powersupply.statePOWEROFF", powers.enabledPower);
        put("setup.powersupply.stateLOGO", powers.enabledLogo);
        put("setup.powersupply.valueLCD", powers.lcdValue);
        put("setup.powersupply.valueLOGO", powers.logoValue);
        put("setup.powersupply.valuePOWEROFF", powers.powerValue);
    }

}
