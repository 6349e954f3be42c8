/*
 * A Filter that hands its work to a Callbacks client. Under Android's Filter, performFiltering
 * runs the query on a worker thread and publishResults hands the new cursor to the client on the
 * UI thread.
 */
package unnamed;

import android.database.Cursor;
import android.widget.Filter;

public class CursorFilter extends Filter {

    CursorFilter(Callbacks client) {
        mClient = client;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return mClient.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = mClient.runQuery(constraint);
        FilterResults results = new FilterResults();
       
        // A null cursor gives a count of 0 and null values, which publishResults ignores, so the
        // current cursor stays in place.
        if (cursor != null) {
          results.count = cursor.getCount();
          results.values = cursor;
        } else {
          results.count = 0;
          results.values = null;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = mClient.getCursor();

        // Skips the swap when the query returned the cursor already in use, so changeCursor is
        // never handed the same cursor again.
        if (results.values != null && results.values != oldCursor) {
          mClient.changeCursor((Cursor) results.values);
        }
    }
    
    Callbacks mClient;

    interface Callbacks {
        Cursor getCursor();
        CharSequence convertToString(Cursor cursor);
        Cursor runQuery(CharSequence constraint);
        void changeCursor(Cursor cursor);
    }
}
