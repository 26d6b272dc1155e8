/*
 * Builds the editor's element catalog by putting five providers into one CompoundProvider: world
 * clock, shapes, weather, battery and other elements. Each provider is built from the same
 * Resources.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.content.res.Resources;

import net.garvotec.android.apps.makeyourclock.providers.CompoundProvider;
import net.garvotec.android.apps.makeyourclock.providers.battery.BatteryProvider;
import net.garvotec.android.apps.makeyourclock.providers.others.OtherElementsProvider;
import net.garvotec.android.apps.makeyourclock.providers.shapes.ShapesProvider;
import net.garvotec.android.apps.makeyourclock.providers.weather.WeatherProvider;
import net.garvotec.android.apps.makeyourclock.providers.worldclock.WorldClockProvider;

public class MainElementsProvider extends CompoundProvider {
    public MainElementsProvider(Resources resources) {
        // The providers are passed in this order; CompoundProvider decides how their elements are
        // combined.
        super(new WorldClockProvider(resources),
                new ShapesProvider(resources),
                new WeatherProvider(resources),
                new BatteryProvider(resources),
                new OtherElementsProvider(resources)
        );
    }
}
