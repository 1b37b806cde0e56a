/*
 * Collects four values from a current-observation weather XML answer while a SAX parser walks it.
 * Element text is gathered in a shared buffer between startElement and endElement. When a temp_c,
 * temp_f, weather or icon_url element closes, its trimmed text goes into the single WeatherDetails
 * object, which getWeatherDetails returns after parsing.
 */
package ws.e2m.main.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a current-observation weather answer (XML: temp_c, temp_f, weather, icon_url) into
 * getWeatherDetails().
 */
public class GoogleWeatherHandler extends DefaultHandler {

	/** The current weather at a place. */
	public static class WeatherDetails {
		/**
		 * Every field starts as an empty string, so an element missing from the answer reads as ""
		 * rather than null.
		 */
		String tempCelcius = "";
		String tempFahrenheit = "";
		String condition = "";
		String iconURL = "";

		public String getTempCelcius() {
			return tempCelcius;
		}

		public String getTempFahrenheit() {
			return tempFahrenheit;
		}

		public String getCondition() {
			return condition;
		}

		public String getIconURL() {
			return iconURL;
		}
	}

	private final WeatherDetails weatherDetails = new WeatherDetails();
	private final StringBuilder text = new StringBuilder();

	public WeatherDetails getWeatherDetails() {
		return weatherDetails;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Clearing the buffer at each start means a closing tag sees only the text of its own
		// innermost element, not that of earlier siblings.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// localName is empty when the parser is not namespace-aware, so the qualified name is used
		// instead.
		String name = localName == null || localName.length() == 0 ? qName : localName;
		String value = text.toString().trim();
		if (name.equals("temp_c")) {
			weatherDetails.tempCelcius = value;
		} else if (name.equals("temp_f")) {
			weatherDetails.tempFahrenheit = value;
		} else if (name.equals("weather")) {
			weatherDetails.condition = value;
		} else if (name.equals("icon_url")) {
			weatherDetails.iconURL = value;
		}
		// Clearing the buffer after each end keeps a child's value out of its parent's text when
		// the parent later closes.
		text.setLength(0);
	}
}
