/*
 * Maps weather icon URLs and condition texts to a fixed set of forecast icons, each holding a day
 * and a night drawable ID plus matching image names. guessIcon first matches the file name at the
 * end of an icon URL, and only if that yields UNKNOWN does it fall back to the condition text.
 * Constants built with one drawable and one name use them for both day and night. getResourceId
 * and getIconName then pick the day or night value by mode.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import android.util.Log;

import net.garvotec.android.makeyourclock.gallery.pro.R;

/**
 * Enum that represents available weather forecast icons.
 */
public enum WeatherForecastImage {
	/**
	 * Constants with two drawables have a separate night icon. CLOUDY's night icon is the partly
	 * cloudy night drawable, and PARTLY_SUNNY and PARTLY_CLOUDY carry identical drawables and
	 * names, so they render the same.
	 */
	SUNNY(R.drawable.weather_sunny, R.drawable.weather_sunny_night, "weather_sunny", "weather_sunny_night"),
	CLOUDY(R.drawable.weather_cloudy, R.drawable.weather_partly_cloudy_night, "weather_cloudy", "weather_partly_cloudy_night"),
	SHOWERS(R.drawable.weather_showers, "weather_showers"), 
	RAIN(R.drawable.weather_rain, "weather_rain"),
	CHANCE_OF_RAIN(R.drawable.weather_chance_of_rain, R.drawable.weather_chance_of_rain_night, "weather_chance_of_rain", "weather_chance_of_rain_night"), 
	/**
	 * Both matching methods return this whenever nothing fits, and guessIcon uses it as the signal
	 * to try the text fallback.
	 */
	UNKNOWN(R.drawable.weather_unknown, "weather_unknown"), 
	MOSTLY_CLOUDY(R.drawable.weather_mostly_cloudy, R.drawable.weather_mostly_cloudy_night, "weather_mostly_cloudy", "weather_mostly_cloudy_night"), 
	MOSTLY_SUNNY(R.drawable.weather_mostly_sunny, R.drawable.weather_mostly_sunny_night, "weather_mostly_sunny", "weather_mostly_sunny_night"), 
	PARTLY_SUNNY(R.drawable.weather_partly_cloudy, R.drawable.weather_partly_cloudy_night, "weather_partly_cloudy", "weather_partly_cloudy_night"),
	CHANCE_OF_SNOW(R.drawable.weather_chance_of_snow, R.drawable.weather_chance_of_snow_night, "weather_chance_of_snow", "weather_chance_of_snow_night"), 
	SNOW(R.drawable.weather_snow, "weather_snow"),
	RAIN_AND_SNOW(R.drawable.weather_rain_snow, "weather_rain_snow"), 
	CHANCE_OF_STORM(R.drawable.weather_chance_of_storm, R.drawable.weather_chance_of_storm_night, "weather_chance_of_storm", "weather_chance_of_storm_night"),
	PARTLY_CLOUDY(R.drawable.weather_partly_cloudy, R.drawable.weather_partly_cloudy_night, "weather_partly_cloudy", "weather_partly_cloudy_night"), 
	STORM(R.drawable.weather_storm, "weather_storm"), 
	FOG(R.drawable.weather_fog, "weather_fog");

	/** Icon's day time resource ID. */
	private int resId;
	/** Icon's night time resource ID. */
	private int nightResId;
	
	/** Icon name. */
	private final String imageDayName;
	/**
	 * Night image name; for constants created with a single name it is the same string as
	 * imageDayName.
	 */
	private final String imageNightName;

	/**
	 * Create a new instance of WeatherForecastImage.
	 * 
	 * @param resId
	 *            Resource ID.
	 * @param imageName
	 *            forecast image name
	 */
	private WeatherForecastImage(int resId, String imageName) {
		// Passing each value twice makes the night getters return the day icon, e.g. RAIN gives
		// weather_rain in both modes.
		this(resId, resId, imageName, imageName);
	}

	/**
	 * Created a new instance of WeatherForecastImage.
	 * @param resId Resource ID.
	 * @param nightResId Night resource ID.
	 * @param imageDayName Day image name.
	 * @param imageNightName Night image name.
	 */
	private WeatherForecastImage(int resId, int nightResId, String imageDayName, String imageNightName) {
		this.resId = resId;
		this.nightResId = nightResId;
		this.imageDayName = imageDayName;
		this.imageNightName = imageNightName;
	}

	/**
	 * Get a resource id of the icon's.
	 * @param weatherImageMode Mode.
	 * @return resource id.
	 */
	public int getResourceId(WeatherImageMode weatherImageMode) {
		// Only DAY selects the day drawable; NIGHT and any other value, including null, select
		// nightResId.
		return weatherImageMode == WeatherImageMode.DAY ? resId : nightResId;
	}

	/**
	 * Guess icon from provided iconUrl (preferred) and annotation text.
	 * @param iconURL URL to the icon image. This is preferred way how to get icon.
	 * @param condition Text fallback.
	 * @return Weather forecast image real object.
	 */
	public static WeatherForecastImage guessIcon(String iconURL, String condition) {
		// The condition is read only when the URL lookup gives UNKNOWN, which includes a null or
		// unrecognised URL. It must then be non-null, because fromGooglesText calls equals and
		// startsWith on it.
		WeatherForecastImage weatherForecastImage = fromGooglesIcon(iconURL);
		if (weatherForecastImage == WeatherForecastImage.UNKNOWN) {
			weatherForecastImage = fromGooglesText(condition);
		}
		return weatherForecastImage;
	}
	
	/**
	 * Parses the provided icon URL and attempts to find matching forecast to it. 
	 * 
	 * @param iconURL
	 *            the icon url
	 * 
	 * @return parsed WeatherForecastImage
	 */
	public static WeatherForecastImage fromGooglesIcon(String iconURL) {
		// A null URL is logged and treated as unrecognised rather than causing an exception.
		if (iconURL == null) {
			Log.w("MakeYourClock", "Unable to parse weather " + iconURL);
			return WeatherForecastImage.UNKNOWN;
		} else {
			// Only the part after the last slash is compared, so host and path are ignored:
			// "/images/weather/rain.gif" gives "rain.gif" and RAIN. A string without any slash,
			// even a bare "rain.gif", is rejected as an unexpected format. A trailing slash leaves
			// an empty name that matches nothing and gives UNKNOWN.
			int idx = iconURL.lastIndexOf("/");
			if (idx >= 0) {
				String gif = iconURL.substring(idx + 1);
				// Comparisons are exact and case-sensitive. Each condition is listed under several
				// spellings, all mapping to the same constant: with and without underscores, and
				// with or without a "weather_" prefix and "-40" suffix.
				if (gif.equals("weather_sunny-40.gif")) {
					return WeatherForecastImage.SUNNY;
				} else if (gif.equals("sunny.gif")) {
					return WeatherForecastImage.SUNNY;
				} else if (gif.equals("weather_mostly_sunny-40.gif")) {
					return WeatherForecastImage.MOSTLY_SUNNY;
				} else if (gif.equals("mostly_sunny.gif")) {
					return WeatherForecastImage.MOSTLY_SUNNY;
				} else if (gif.equals("weather_mostlysunny-40.gif")) {
					return WeatherForecastImage.MOSTLY_SUNNY;
				} else if (gif.equals("weather_partlysunny-40.gif")) {
					return WeatherForecastImage.PARTLY_SUNNY;
				} else if (gif.equals("partly_sunny.gif")) {
					return WeatherForecastImage.PARTLY_SUNNY;
				} else if (gif.equals("partlysunny.gif")) {
					return WeatherForecastImage.PARTLY_SUNNY;
				} else if (gif.equals("partly_cloudy.gif")) {
					return WeatherForecastImage.PARTLY_CLOUDY;
				} else if (gif.equals("weather_partly_cloudy-40.gif")) {
					return WeatherForecastImage.PARTLY_CLOUDY;
				} else if (gif.equals("weather_partlycloudy-40.gif")) {
					return WeatherForecastImage.PARTLY_CLOUDY;
				} else if (gif.equals("weather_mostly_cloudy-40.gif")) {
					return WeatherForecastImage.MOSTLY_CLOUDY;
				} else if (gif.equals("mostly_cloudy.gif")) {
					return WeatherForecastImage.MOSTLY_CLOUDY;
				} else if (gif.equals("mostlycloudy.gif")) {
					return WeatherForecastImage.MOSTLY_CLOUDY;
				} else if (gif.equals("weather_mostlycloudy-40.gif")) {
					return WeatherForecastImage.MOSTLY_CLOUDY;
				} else if (gif.equals("chance_of_storm.gif")) {
					return WeatherForecastImage.CHANCE_OF_STORM;
				} else if (gif.equals("chanceofstorm.gif")) {
					return WeatherForecastImage.CHANCE_OF_STORM;
				} else if (gif.equals("weather_chance_of_storm-40.gif")) {
					return WeatherForecastImage.CHANCE_OF_STORM;
				} else if (gif.equals("weather_chanceofstorm-40.gif")) {
					return WeatherForecastImage.CHANCE_OF_STORM;
				} else if (gif.equals("weather_rain-40.gif")) {
					return WeatherForecastImage.RAIN;
				} else if (gif.equals("rain.gif")) {
					return WeatherForecastImage.RAIN;
				} else if (gif.equals("weather_scatteredshowers-40.gif")) {
					return WeatherForecastImage.SHOWERS;
				} else if (gif.equals("scatteredshowers.gif")) {
					return WeatherForecastImage.SHOWERS;
				} else if (gif.equals("scattered_showers.gif")) {
					return WeatherForecastImage.SHOWERS;
				} else if (gif.equals("weather_rain_snow-40.gif")) {
					return WeatherForecastImage.RAIN_AND_SNOW;
				} else if (gif.equals("weather_rainsnow-40.gif")) {
					return WeatherForecastImage.RAIN_AND_SNOW;
				} else if (gif.equals("rain_snow.gif")) {
					return WeatherForecastImage.RAIN_AND_SNOW;
				} else if (gif.equals("rainsnow.gif")) {
					return WeatherForecastImage.RAIN_AND_SNOW;
				} else if (gif.equals("weather_rainsnow-40.gif")) {
					return WeatherForecastImage.RAIN_AND_SNOW;
				} else if (gif.equals("chance_of_rain.gif")) {
					return WeatherForecastImage.CHANCE_OF_RAIN;
				} else if (gif.equals("chanceofrain.gif")) {
					return WeatherForecastImage.CHANCE_OF_RAIN;
				} else if (gif.equals("weather_chance_of_rain-40.gif")) {
					return WeatherForecastImage.CHANCE_OF_RAIN;
				} else if (gif.equals("weather_chanceofrain-40.gif")) {
					return WeatherForecastImage.CHANCE_OF_RAIN;
				} else if (gif.equals("chance_of_snow.gif")) {
					return WeatherForecastImage.CHANCE_OF_SNOW;
				} else if (gif.equals("chanceofsnow.gif")) {
					return WeatherForecastImage.CHANCE_OF_SNOW;
				} else if (gif.equals("weather_chance_of_snow-40.gif")) {
					return WeatherForecastImage.CHANCE_OF_SNOW;
				} else if (gif.equals("weather_chanceofsnow-40.gif")) {
					return WeatherForecastImage.CHANCE_OF_SNOW;
				} else if (gif.equals("weather_overcast-40.gif")) {
					return WeatherForecastImage.CLOUDY;
				} else if (gif.equals("overcast.gif")) {
					return WeatherForecastImage.CLOUDY;
				} else if (gif.equals("weather_cloudy-40.gif")) {
					return WeatherForecastImage.CLOUDY;
				} else if (gif.equals("cloudy.gif")) {
					return WeatherForecastImage.CLOUDY;
				} else if (gif.equals("weather_mist-40.gif")) {
					return WeatherForecastImage.RAIN;
				} else if (gif.equals("mist.gif")) {
					return WeatherForecastImage.RAIN;
				} else if (gif.equals("weather_storm-40.gif")) {
					return WeatherForecastImage.RAIN;
				} else if (gif.equals("storm.gif")) {
					return WeatherForecastImage.RAIN;
				} else if (gif.equals("weather_scatteredthunderstorms-40.gif")) {
					return WeatherForecastImage.STORM;
				} else if (gif.equals("scatteredthunderstorms.gif")) {
					return WeatherForecastImage.STORM;
				} else if (gif.equals("scattered_thunderstorms.gif")) {
					return WeatherForecastImage.STORM;
				} else if (gif.equals("weather_thunderstorms-40.gif")) {
					return WeatherForecastImage.STORM;
				} else if (gif.equals("thunderstorm.gif")) {
					return WeatherForecastImage.STORM;
				} else if (gif.equals("thunderstorms.gif")) {
					return WeatherForecastImage.STORM;
				} else if (gif.equals("weather_chance_of_tstorm-40.gif")) {
					return WeatherForecastImage.CHANCE_OF_STORM;
				} else if (gif.equals("chance_of_tstorm.gif")) {
					return WeatherForecastImage.CHANCE_OF_STORM;
				} else if (gif.equals("weather_chanceoftstorm-40.gif")) {
					return WeatherForecastImage.CHANCE_OF_STORM;
				} else if (gif.equals("chanceoftstorm.gif")) {
					return WeatherForecastImage.CHANCE_OF_STORM;
				} else if (gif.equals("weather_sleet-40.gif")) {
					return WeatherForecastImage.SNOW;
				} else if (gif.equals("sleet.gif")) {
					return WeatherForecastImage.SNOW;
				} else if (gif.equals("weather_snow-40.gif")) {
					return WeatherForecastImage.SNOW;
				} else if (gif.equals("snow.gif")) {
					return WeatherForecastImage.SNOW;
				} else if (gif.equals("weather_flurries-40.gif")) {
					return WeatherForecastImage.SNOW;
				} else if (gif.equals("flurries.gif")) {
					return WeatherForecastImage.SNOW;
				} else if (gif.equals("weather_fog-40.gif")) {
					return WeatherForecastImage.FOG;
				} else if (gif.equals("fog.gif")) {
					return WeatherForecastImage.FOG;
				} else {
					Log.w("MakeYourClock", "Unable to parse weather " + iconURL + ", gif=" + gif);
					return WeatherForecastImage.UNKNOWN;
				}
			} else {
				Log.w("MakeYourClock", "Unable to parse weather " + iconURL + ", unexpected format");
				return WeatherForecastImage.UNKNOWN;
			}
		}
	}

	/** 
	 * Converts the provided textual annotation to the matching forecast icon. 
	 * 
	 * @param condition
	 *            description of the condition
	 * 
	 * @return real weather information object
	 */
	public static WeatherForecastImage fromGooglesText(String condition) {
		// Most checks compare whole strings case-sensitively, but the two startsWith checks match
		// prefixes, so order matters. "Rain and Snow" or "Rain Showers" reach the Rain prefix and
		// give RAIN, and "Thunderstorms" gives STORM. "Partly Cloudy" or lower-case "sunny" match
		// nothing and give UNKNOWN.
		if (condition.equals("Chance of Rain")) {
			return WeatherForecastImage.CHANCE_OF_RAIN;
		} else if (condition.equals("Chance of Snow")) {
			return WeatherForecastImage.CHANCE_OF_SNOW;
		} else if (condition.equals("Clear")) {
			return WeatherForecastImage.SUNNY;
		} else if (condition.equals("Sunny")) {
			return WeatherForecastImage.SUNNY;
		} else if (condition.equals("Mostly Cloudy")) {
			return WeatherForecastImage.MOSTLY_CLOUDY;
		} else if (condition.equals("Showers")) {
			return WeatherForecastImage.SHOWERS;
		} else if (condition.startsWith("Rain")) {
			return WeatherForecastImage.RAIN;
		} else if (condition.equals("Cloudy")) {
			return WeatherForecastImage.CLOUDY;
		} else if (condition.equals("Mostly Sunny")) {
			return WeatherForecastImage.MOSTLY_SUNNY;
		} else if (condition.equals("Partly Sunny")) {
			return WeatherForecastImage.PARTLY_SUNNY;
		} else if (condition.startsWith("Thunderstorm")) {
			return WeatherForecastImage.STORM;
		} else {
			// Unmatched texts are logged and end as UNKNOWN, so guessIcon can return UNKNOWN after
			// trying both sources.
			Log.w("MakeYourClock", "Unknown weather code: " + condition);
			return WeatherForecastImage.UNKNOWN;
		}
	}
	
	/**
	 * Get an icon name.
	 * @param mode Mode (day / night).
	 * @return icone name.
	 */
	public String getIconName(WeatherImageMode mode) {
		// As in getResourceId, every mode other than DAY returns the night name, which equals the
		// day name for single-icon constants.
		return (mode == WeatherImageMode.DAY ? imageDayName : imageNightName);
	}
}
