/*
 * Gives the data binding runtime a mapper whose static tables are empty apart from two
 * binding-resource names, so every binding request it handles returns null or fails on an untagged
 * view. It also lists two other mappers as dependencies.
 */
package com.priberia.telugufmradiosongs;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    public static final SparseIntArray tagRequiredIds;

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an absent key. With the empty table every layout id is
        // absent, so this returns null before the tag check is reached.
        if (tagRequiredIds.get(layoutId) <= 0) {
            return null;
        }
        if (view.getTag() != null) {
            switch (layoutId) {
                default:
                    return null;
            }
        } else {
            throw new RuntimeException("view must have a tag");
        }
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array skips every check and falls through to return null; otherwise only
        // the first view's tag is checked.
        if (views != null && views.length != 0) {
            if (tagRequiredIds.get(layoutId) <= 0) {
                return null;
            }
            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        // A null tag, or one not in the map, yields 0. The map is empty, so every tag yields 0.
        if(tag == null) {
            return 0;
        }
        Integer tmpVal = DataBinderMapperImpl.LayoutIds.layoutIds.get(tag);
        return tmpVal == null?0:(int)tmpVal;
    }

    @Override
    public final String convertBrIdToString(int localId) {
        // Id 0 gives "_all" and 1 gives "equalizerViewModel"; SparseArray.get returns null for any
        // other id.
        return DataBinderMapperImpl.BrIds.names.get(localId);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new snow.player.ui.DataBinderMapperImpl());
        return result;
    }

    static {
        // Capacity 0 means no layout requires a tag, which makes both getDataBinder overloads
        // return null early.
        tagRequiredIds = new SparseIntArray(0);
    }

    public static final class BrIds {
        public static final SparseArray<String> names;

        static {
            names = new SparseArray<>(2);
            names.put(0, "_all");
            names.put(1, "equalizerViewModel");
        }
    }

    public static final class LayoutIds {
        public static final HashMap<String, Integer> layoutIds;

        static {
            layoutIds = new HashMap<String, Integer>(0);
        }
    }
}
