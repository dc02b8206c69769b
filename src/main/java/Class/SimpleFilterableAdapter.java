/*
 * Adapter subclass that fixes the filter type to String and matches items case-insensitively
 * against their toString text; the constructors only forward to FilterableAdapter.
 */
package Class;

import android.content.Context;

import java.util.List;

public class SimpleFilterableAdapter<ObjectType> extends FilterableAdapter<ObjectType, String> {

    public SimpleFilterableAdapter(Context context) {
        super(context);
    }

    public SimpleFilterableAdapter(Context context, int resource) {
        super(context, resource);
    }

    public SimpleFilterableAdapter(Context context, List<ObjectType> objects) {
        super(context, objects);
    }

    public SimpleFilterableAdapter(Context context, int resource, List<ObjectType> objects) {
        super(context, resource, objects);
    }

    public SimpleFilterableAdapter(Context context, int resource, int textViewResourceId, List<ObjectType> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    protected String prepareFilter(CharSequence input) {
        // Lowercases the input once with the default locale, so each item comparison only has to
        // convert the item's text.
        return input.toString().toLowerCase();
    }

    @Override
    protected boolean passesFilter(ObjectType object, String filter) {
        // An item passes when its lowercased text contains the filter anywhere. For example, item
        // "Elma" with input "LM" gives "elma" and "lm", which passes through the contains check.
        String representation = object.toString().toLowerCase();
        if (representation.startsWith(filter))
            return true;
        if (representation.contains(filter))
            return true;
        return false;
    }
}
