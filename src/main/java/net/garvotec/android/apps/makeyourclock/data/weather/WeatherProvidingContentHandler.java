package net.garvotec.android.apps.makeyourclock.data.weather;

import org.xml.sax.ContentHandler;

/**
 * A SAX handler that builds a WeatherSet from a weather service's reply.
 */
public interface WeatherProvidingContentHandler extends ContentHandler {

    /**
     * The weather parsed so far.
     */
    WeatherSet getWeatherSet();
}
