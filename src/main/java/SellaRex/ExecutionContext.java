package SellaRex;

import java.util.ArrayList;
import java.util.List;

/** What a handler's execution applies to the rows: the filter classes registered per scope. */
public class ExecutionContext {
    private final List<Object[]> filters = new ArrayList<Object[]>();

    public void register(Class filterClass, FilterRegistry.Scope scope) {
        filters.add(new Object[] { filterClass, scope });
    }

    public boolean isRegistered(Class filterClass, FilterRegistry.Scope scope) {
        for (Object[] filter : filters) {
            if (filter[0] == filterClass && filter[1] == scope) {
                return true;
            }
        }
        return false;
    }
}
