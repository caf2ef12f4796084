/*
 * Queries a SOAP web service using the newest image date from the local SQLite database. That
 * date, with a suffix, is sent as the single input_values argument. The call returns true only
 * when the service replies with an empty JSON array.
 */
package shree.english.dpstatus;

import android.content.Context;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class WebService {

	private static final String TAG = "DELETE_IMAGES";
	private static String DB_NAME = "DpStatus0617.sqlite";
	String WEB_METHOD_NAME, WEB_METHOD_NAME2;
	String NAMESPACE, maxdate, WS_NAME;
	Context mContext;
	private static final String TAG_DESIGN_ID = "design_id";
	private static final String TAG_DB_DATE_TIME = "db_date_time";
	private static final String TAG_IMAGE_URL_1 = "image_url_1";
	private static final String TAG_CATEGORY_ID = "category_id";

	String design_id;
	String img_date_time;
	String n_image_url;
	String n_cat_id;
	TestAdapter myTestAdapter;
	String targetFileName;



	public  WebService(Context context) {
		mContext = context;
	}

	public boolean getImageAvilable() {

		// Namespace, service and method names come from string resources and are read again on
		// every call.
		NAMESPACE = mContext.getResources().getString(R.string.namespace_name);
		WS_NAME = mContext.getResources().getString(R.string.ws_name);
		WEB_METHOD_NAME = mContext.getResources().getString(R.string.method_name);

		// createDatabase and open must come before the query, and the database is closed before
		// the network call so it is not held open while waiting.
		myTestAdapter = new TestAdapter(mContext,DB_NAME);
		myTestAdapter.createDatabase();
		myTestAdapter.open();

		String inputValues = myTestAdapter.GetImageMaxDate();
		myTestAdapter.close();

		// The suffix follows the date, so a date string D is sent as D|1.
		inputValues += "|1";

		final SoapObject request = new SoapObject(NAMESPACE, WEB_METHOD_NAME);

		final PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.setName("input_values");
		propertyInfo.setValue(inputValues);
		propertyInfo.setType(String.class);
		request.addProperty(propertyInfo);

		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		// dotNet makes ksoap2 write the request in the form a .NET service expects.
		envelope.dotNet = true;

		// The endpoint is the namespace followed by the service name, and the SOAP action is the
		// namespace followed by the method name.
		String path = NAMESPACE + WS_NAME;

		final AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
				path);

		androidHttpTransport.debug = true;
		// value stays false unless the reply is exactly [] (ignoring case); a failed call, a
		// non-primitive reply or any other text also yields false.
		boolean value = false;
		try {
			androidHttpTransport.call(NAMESPACE + WEB_METHOD_NAME, envelope);
			SoapPrimitive resultsString = (SoapPrimitive) envelope.getResponse();

			String response = resultsString.toString();

			// An empty JSON array means there is nothing to delete
			if (response.equalsIgnoreCase("[]")) {
				Log.i(TAG, "No request for delete");
				value = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

}
