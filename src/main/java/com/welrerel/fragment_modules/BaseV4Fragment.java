/*
 * Base for support-library fragments that inflate a layout chosen by the subclass, find its views
 * in initView and attach listeners in setActions. Inflation and initView happen together in
 * onCreateView, and setActions follows in onActivityCreated, once the views exist. When
 * isRefreshEveryTime returns false, the first inflated view is reused on later view creations.
 */
package com.welrerel.fragment_modules;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrerel.structure_modules.ExtraParameter;

import java.util.ArrayList;

public abstract class BaseV4Fragment extends Fragment {
    View rootView;
    boolean actionsSet;

    abstract int getLayout();

    public boolean isRefreshEveryTime() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null || isRefreshEveryTime()) {
            // Each inflation replaces rootView, and initView rebinds the subclass's view fields to
            // the new hierarchy.
            rootView = inflater.inflate(getLayout(), container, false);
            initView();
        }
        return rootView;
    }

    abstract void initView();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When isRefreshEveryTime returns false, only the first call reaches setActions, for the
        // view that is then kept.
        if (isRefreshEveryTime() || !actionsSet) {
            actionsSet = true;
            setActions();
        }
    }

    abstract void setActions();

    public void startActivity(Class<?> klass, ArrayList<ExtraParameter> extraParameters) {
        // Builds an explicit intent for klass from the host activity; extras are copied in list
        // order, and a null list adds none.
        Intent intent = new Intent(getActivity(), klass);

        if (extraParameters != null)
            for (int i = 0; i < extraParameters.size(); i++)
                intent.putExtra(extraParameters.get(i).tag, extraParameters.get(i).parameter);
        startActivity(intent);
    }
}
