/*
 * DialogFragment showing a two-column grid of other quiz apps; tapping an icon opens that app's
 * store page and closes the dialog. onCreateDialog inflates dialog_promo and attaches a
 * PromoAdapter to its RecyclerView. It then wraps that view in an AlertDialog with a cancel
 * button. The adapter takes its entries from the static modules field, which the first adapter
 * builds and every later one reuses. PromoViewHolder is an inner class of the adapter, so a tap
 * can reach both the adapter's promos array and the enclosing dialog.
 */
package app.store.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.ModuleList;
import app.quiz.support.SoundManager;
import app.util.ExternalLinks;

import com.dralerex.cats.R;

public class PromoDialog extends androidx.fragment.app.DialogFragment {

    /** The developer's other apps. */
    public static ModuleList modules;


    /**
     * An inner class, so its view holders can reach PromoDialog.this to dismiss the dialog and get
     * its activity.
     */
    public class PromoAdapter extends RecyclerView.Adapter {

        public final LayoutInflater inflater;
        /**
         * Refers to the shared entries array, so every adapter shows the same items in the same
         * order.
         */
        public final ModuleList.ModuleEntry[] promos;

        public PromoAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // The list of promoted apps is built once and then shared.
            if (PromoDialog.modules == null) {
                // The order of these entries is the grid order. GridLayoutManager fills rows left
                // to right, so the first two entries form the top row.
                PromoDialog.modules = new ModuleList(new ModuleList.ModuleEntry("animals", R.string.animals_app,
                        R.drawable.promo_animals),
                        new ModuleList.ModuleEntry("dogs", R.string.dogs_app,
                        R.drawable.promo_dogs),
                        new ModuleList.ModuleEntry("fruits", R.string.fruits_app,
                        R.drawable.promo_fruit),
                        new ModuleList.ModuleEntry("flags", R.string.flags_app,
                        R.drawable.promo_world_flags),
                        new ModuleList.ModuleEntry("famouspeople", R.string.famouspeople_app,
                        R.drawable.promo_famouspeople),
                        new ModuleList.ModuleEntry("monuments", R.string.monuments_app,
                        R.drawable.promo_monuments));
            }
            promos = PromoDialog.modules.entries;
        }

        @Override
        public int getItemCount() {
            // The length of the shared entries array, which is also the upper bound checked in
            // onClick.
            return promos.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PromoViewHolder viewHolder = (PromoViewHolder) holder;
            final ModuleList.ModuleEntry item = promos[position];
            // Only the icon and title are bound here; the click listener is set once when the
            // holder is created.
            viewHolder.icon.setImageResource(item.iconRes);
            viewHolder.name.setText(item.titleRes);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // attachToRoot is false: the layout params come from the parent, and the RecyclerView
            // adds the view itself.
            final View view = inflater.inflate(R.layout.item_promo, viewGroup, false);
            return new PromoViewHolder(view);
        }

        public class PromoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public final ImageView icon;
            public final TextView name;

            public PromoViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.promo_icon);
                name = itemView.findViewById(R.id.promo_name);
                // Only the icon listens for taps, not the whole row or the name.
                icon.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition returns NO_POSITION while the item is being removed or a
                // layout is pending; the tap is then ignored.
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // A position outside the array does nothing; for example, pos 6 with six entries
                // opens nothing and keeps the dialog open.
                if (pos >= 0 && pos < promos.length) {
                    final androidx.fragment.app.FragmentActivity activity = PromoDialog.this.getActivity();
                    if (activity != null) {
                        // Without an activity the store link is skipped, but the dialog is still
                        // dismissed and the sound still plays.
                        ExternalLinks.openInMarket(activity, promos[pos].packageName);
                    }
                    // Allowing state loss avoids an exception if the activity has already saved
                    // its state.
                    PromoDialog.this.dismissAllowingStateLoss();
                    SoundManager.playDefault(R.raw.button);
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final androidx.fragment.app.FragmentActivity activity = requireActivity();
        final LayoutInflater inflater = activity.getLayoutInflater();
        // A null parent is used because setView later places the view inside the AlertDialog.
        final View view = inflater.inflate(R.layout.dialog_promo, null);
        final RecyclerView rv = view.findViewById(R.id.list_promo);

        final PromoAdapter adapter = new PromoAdapter(requireContext());
        // Two spans give the two-column grid.
        rv.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        rv.setAdapter(adapter);

        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.Promo_o)
                .setNegativeButton(R.string.button_cancel, PromoCancelListener.INSTANCE)
                .setView(view);
        return builder.create();
    }
}
