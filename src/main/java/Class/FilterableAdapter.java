/*
 * Keeps an ArrayAdapter's full item list next to the list that is currently displayed, and lets
 * subclasses decide what matches. A filter run turns the input into a FilterType once through
 * prepareFilter, tests every item of a copy of the full list with passesFilter, and publishes the
 * matches as the displayed list. getCount and getItem read only the displayed list, so the adapter
 * shows whatever the last filter run published.
 */
package Class;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterableAdapter<ObjectType, FilterType> extends ArrayAdapter<ObjectType> implements Filterable {

    /**
     * This is the caller's list itself, not a copy, and ArrayAdapter holds the same list, so items
     * the base adapter adds or removes go into it.
     */
    private final List<ObjectType> tumListe;
    /**
     * Same list as tumListe until a filter publishes; from then on it is a new list of matches
     * until the next filter run.
     */
    private List<ObjectType> gosterilenListe;

    public FilterableAdapter(Context context) {
        this(context, android.R.layout.simple_list_item_1, new ArrayList<ObjectType>());
    }

    public FilterableAdapter(Context context, int resource) {
        this(context, resource, new ArrayList<ObjectType>());
    }

    public FilterableAdapter(Context context, List<ObjectType> objects) {
        this(context, android.R.layout.simple_list_item_1, objects);
    }

    public FilterableAdapter(Context context, int resource, List<ObjectType> objects) {
        super(context, resource, objects);
        tumListe = objects;
        gosterilenListe = objects;
    }

    public FilterableAdapter(Context context, int resource, int textViewResourceId, List<ObjectType> objects) {
        super(context, resource, textViewResourceId, objects);
        tumListe = objects;
        gosterilenListe = objects;
    }

    /**
     * Called once per filter run with the constraint; a null constraint arrives here as an empty
     * string.
     */
    protected abstract FilterType prepareFilter(CharSequence input);

    protected abstract boolean passesFilter(ObjectType object, FilterType filter);

    @Override
    public int getCount() {
        return gosterilenListe.size();
    }

    @Override
    public ObjectType getItem(int position) {
        return gosterilenListe.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterType filtre = prepareFilter(constraint == null ? "" : constraint);
                List<ObjectType> sonuc = new ArrayList<>();
                // Iterates a snapshot because performFiltering runs on the Filter's worker thread
                // while the full list may change on the UI thread.
                for (ObjectType nesne : new ArrayList<>(tumListe)) {
                    if (passesFilter(nesne, filtre))
                        sonuc.add(nesne);
                }
                FilterResults results = new FilterResults();
                results.values = sonuc;
                results.count = sonuc.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; replacing the reference and notifying makes getCount and
                // getItem report only the matches.
                gosterilenListe = (List<ObjectType>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
