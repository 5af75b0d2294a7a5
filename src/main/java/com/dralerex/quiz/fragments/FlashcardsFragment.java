/*
 * Fragment for one mode, looked up by the "mode-name" argument, that lays out a vertical
 * RecyclerView of cards from the fragment_flashcards layout. Each card row holds an image view and
 * a name view and listens for clicks on the whole row. Hint and skip state are answered by
 * QuizRules, and the screen name falls back to a fixed label when there are no arguments.
 */
package com.dralerex.quiz.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dralerex.cats.R;

import app.data.ModeRegistry;
import app.data.SimpleMode;
import app.quiz.ui.BaseFragment;
import app.quiz.ui.QuestionState;
import app.quiz.ui.QuizRules;

import java.util.Objects;

public class FlashcardsFragment extends BaseFragment implements QuestionState {
    @BindView(R.id.list_flashcards)
    public RecyclerView mList;
    public Unbinder unbinder;
    public SimpleMode mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments containing "mode-name"; a mode that is not a SimpleMode fails the
        // cast.
        mode = (SimpleMode) ModeRegistry.getMode(getArguments().getString("mode-name"));

        Objects.requireNonNull(mode.info);
        throw null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flashcards, container, false);

        // Binding must come before the adapter setup because it assigns mList.
        unbinder = ButterKnife.bind(this, view);
        CardAdapter adapter = new CardAdapter(requireContext());
        LinearLayoutManager mgr = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        mList.setLayoutManager(mgr);
        mList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        // unbinder stays null until the next onCreateView binds again.
        super.onDestroyView();
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    public String getScreenName() {
        Bundle args = getArguments();
        // If getArguments returns null, the fixed label is used; arguments without the key yield
        // null.
        return args != null ? args.getString("mode-name") : "Flashcards";
    }

    @Override
    public boolean isShowingAnswer() {
        // Both state queries pass this fragment to QuizRules.
        return QuizRules.canUseHint(this);
    }

    @Override
    public boolean isLocked() {
        return QuizRules.canUseSkip(this);
    }

    @Override
    public int getTitleId() {
        return R.string.Flashcards;
    }

    public class CardAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;

        public CardAdapter(Context context) {
            // Uses the context passed in at creation, which is the fragment's context in
            // onCreateView.
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            throw null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CardHolder cardHolder = (CardHolder) holder;
            throw null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            final View item = inflater.inflate(R.layout.item_flashcard, parent, false);
            return new CardHolder(item);
        }

        public class CardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final ImageView imageView;
            public final TextView nameView;

            /**
             * Looks up the image and name views once per holder and makes the whole item
             * clickable.
             */
            public CardHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.dog_image);
                nameView = view.findViewById(R.id.dog_name);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition returns NO_POSITION while the item is removed or the adapter
                // is changing, so such clicks are ignored.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && position >= 0) {
                    throw null;
                }
            }
        }
    }
}
