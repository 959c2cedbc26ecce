/*
 * Supplies the spoken accessibility text for a country picker entry and, each time that text is
 * asked for, saves the country's dialing code as an integer through PrefManager. A null country
 * yields null and saves nothing.
 */
package norvenor.businessstorydownloader.allactivity;

import android.content.Context;

import com.hbb20.CCPCountry;
import com.hbb20.CCPTalkBackTextProvider;

import norvenor.businessstorydownloader.PrefManager;

class CCPCustomTalkBackProvider implements CCPTalkBackTextProvider {
    Context context;

    public CCPCustomTalkBackProvider(WhtasappActivity whtasappActivity) {
        this.context=whtasappActivity;
    }

    @Override
    public String getTalkBackTextForCountry(CCPCountry ccpCountry) {
        if(ccpCountry!=null) {
            if (context != null)
                new PrefManager(context).saveCountryCode(Integer.parseInt(ccpCountry.getPhoneCode()));

            return "Country code is +"+ccpCountry.getPhoneCode();
        }
        return null;
    }
}
