/*
 * Lays out dashboard_main's list and fills it with one row per class name from getActivityNames,
 * which defaults to the string array behind getActivityClasses. Each row resolves an explicit
 * ComponentName from the package name, shows that activity's manifest label, and starts it on tap.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen whose layout is a list of the app's screens, each shown with its manifest label;
 * tapping one starts it.
 */
public abstract class AndromoRecyclerActivity extends AndromoActivity {

    /** The listed screens' class names, relative to the package. */
    protected String[] getActivityNames() {
        return getActivityClasses();
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dashboard_main);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // getActivityNames is read once here. The adapter keeps that array, so later changes show
        // up only if the layout is set again.
        list.setAdapter(new ActivityAdapter(getActivityNames()));
    }

    private final class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] names;

        ActivityAdapter(String[] names) {
            this.names = names;
        }

        @Override
        public int getItemCount() {
            return names.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Names are relative: "Gallery222817" becomes <package>.Gallery222817, so every listed
            // screen has to sit directly in the app's package.
            final ComponentName component = new ComponentName(AndromoRecyclerActivity.this, getPackageName() + "." + names[position]);
            TextView text = (TextView) holder.itemView;
            try {
                // loadLabel gives the manifest label, for example "Photo Gallery" for the gallery
                // row. A name with no matching activity falls back to the raw array entry.
                text.setText(getPackageManager().getActivityInfo(component, 0).loadLabel(getPackageManager()));
            } catch (PackageManager.NameNotFoundException e) {
                text.setText(names[position]);
            }
            // The listener is replaced on every bind, so a recycled row starts the activity for
            // its current position, not the one it was first bound to.
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent().setComponent(component));
                }
            });
        }
    }
}
