/*
 * Looks up current weather for a place by downloading an XML feed and parsing it with a SAX
 * content handler on a background thread. The filled handler, or null on any failure, is passed to
 * the CompleteTask callback without a progress dialog or any activity check.
 */
package ws.e2m.main.asynctask;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import ws.e2m.main.parser.GoogleWeatherHandler;
import ws.e2m.main.util.UtilClass;

public class WeatherTask extends AsyncTask<String, Void, GoogleWeatherHandler> {

    CompleteTask processTask;

    public WeatherTask(CompleteTask processTask) {
        this.processTask = processTask;
    }

    @Override
    protected GoogleWeatherHandler doInBackground(String... params) {
        GoogleWeatherHandler myWeatherHandler = null;
        try {
            String emptySpace = " ";
            // params[0] is the place query; spaces are then replaced with %20, so "New York" is
            // sent as query=New%20York.
            String weatherUrl = UtilClass.WEATHER_URL + "auto/wui/geo/WXCurrentObXML/index.xml?query=" + params[0];
            weatherUrl = weatherUrl.replace(emptySpace, "%20");
            URL url = new URL(weatherUrl);

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            myWeatherHandler = new GoogleWeatherHandler();
            xr.setContentHandler(myWeatherHandler);
            InputStream in = FirebasePerfUrlConnection.openStream(url);
            // The stream is closed in finally even when parsing throws.
            try {
                xr.parse(new InputSource(in));
            } finally {
                in.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            myWeatherHandler = null;
        }

        return myWeatherHandler;

    }

    @Override
    protected void onPostExecute(GoogleWeatherHandler s) {
        if (processTask != null) {
            processTask.completeTask(s);
        }
    }
}
