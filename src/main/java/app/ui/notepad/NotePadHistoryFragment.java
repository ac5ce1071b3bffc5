/*
 * Lists saved notes in a three-column grid, with live search, per-note and delete-all
 * confirmations, and buttons that open NotePadActivity for a new text note or, given RECORD_AUDIO,
 * a voice note. Notes flow from activity.noteViewModel's LiveData through observeNotes into
 * NoteAdapter.setNotes. Text typed in the search field runs through the adapter's Filter, which
 * refills the shown list from the full one. On SDK 23 and up a voice request without permission
 * asks with code 123 and continues in onRequestPermissionsResult, which either opens the voice
 * editor or explains through showPermissionDialog. The theme ObservableValue arrives in the
 * arguments, is listened to from onViewCreated until onDestroyView, and recolors the buttons,
 * header and title.
 */
package app.ui.notepad;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Observer;

import app.base.fragment.BaseFragment;
import app.callback.SimpleCallback;
import app.callback.StateCallback;
import app.notes.db.Note;
import app.notes.db.NoteViewModel;
import app.util.AppPrefs;
import app.util.AppUtils;
import app.observer.ObservableValue;
import app.observer.ValueListener;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.frags.notepad.NotePadActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotePadHistoryFragment extends BaseFragment implements ValueListener {

    public ImageView clearSearchIcon;
    public EditText searchField;
    public RelativeLayout headerLayout;
    public Button notesButton, voiceButton;
    public TextView titleText, deleteAllText;
    public NoteAdapter adapter;
    public StateCallback host;
    public ObservableValue themeSubject;
    /**
     * Holds the most recent permission dialog so that its close button can dismiss it.
     */
    public AlertDialog dialog;

    public static NotePadHistoryFragment newInstance(ObservableValue themeSubject) {
        NotePadHistoryFragment fragment = new NotePadHistoryFragment();
        Bundle args = new Bundle();
        args.putParcelable("observer", themeSubject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notepad_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            themeSubject = args.getParcelable("observer");
            themeSubject.addListener(this);
        }

        clearSearchIcon = view.findViewById(R.id.imgCancel);
        headerLayout = view.findViewById(R.id.head);
        notesButton = view.findViewById(R.id.btnNotes);
        voiceButton = view.findViewById(R.id.btn_voice_notes);
        titleText = view.findViewById(R.id.tv_title);
        deleteAllText = view.findViewById(R.id.txtDeleteAll);

        // The activity has to implement StateCallback for this cast to succeed; the menu icon
        // calls openMenu on it.
        host = (StateCallback) activity;
        searchField=view.findViewById(R.id.editText_search);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                clearSearchIcon.setVisibility(View.VISIBLE);
                // The watcher is attached before setupRecyclerView creates the adapter, so it can
                // fire while adapter is still null.
                if (adapter != null) {
                    adapter.getFilter().filter(!TextUtils.isEmpty(sequence.toString()) ? sequence.toString() : null);
                }
                if (sequence.length() == 0) {
                    clearSearchIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Setting empty text goes back through onTextChanged, which restores the full list and
        // hides this icon.
        clearSearchIcon.setOnClickListener(v -> searchField.setText(""));

        View imgMenu=view.findViewById(R.id.ic_menu);
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(host!=null) {
                    host.openMenu();
                }
            }
        });
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the search before leaving, so the list is not left filtered when the user
                // returns.
                searchField.setText("");
                searchField.clearFocus();

                // Runtime permission checks exist only from API 23. Below that, RECORD_AUDIO is
                // granted at install and the voice editor opens directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // SDK < 23

                    startActivity(new Intent(activity, NotePadActivity.class).putExtra("forvoice", true));

                } else { // SDK >= 23

                    if (AppUtils.hasRecordAudioPermission(activity)) {
                        startActivity(new Intent(activity, NotePadActivity.class).putExtra("forvoice", true));

                    } else {
                        // 123 is the request code onRequestPermissionsResult compares against; change both together.
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 123);
                    }
                }
            }
        });
        // The adapter has to exist before observing starts, because the observer calls
        // adapter.setNotes and LiveData may deliver a stored list at once.
        setupRecyclerView(view);
        observeNotes(view);

        activity.noteViewModel.setSearchQuery("");
        notesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchField.setText("");
                searchField.clearFocus();
                // NotePadActivity is opened only from the callback given to startClickAnimation,
                // not directly in onClick.
                activity.startClickAnimation(notesButton,new SimpleCallback() {
                    @Override
                    public void onAction() {

                         startActivity(new Intent(activity, NotePadActivity.class));
                    }
                });



            }
        });

        // Apply theme initially
        applyThemeColor(AppPrefs.getInstance().getThemeColor());
    }

    /**
     * The same resolved color goes to both button backgrounds, the header and the title text, so
     * all four follow each theme change.
     */
    public final void applyThemeColor(int themeColor) {
        int color = ContextCompat.getColor(activity, themeColor);
        notesButton.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        voiceButton.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        headerLayout.setBackgroundColor(color);
        titleText.setTextColor(color);
    }

    @Override
    public void onValueChanged(int newValue) {
        applyThemeColor(newValue);
    }

    @Override
    public void onPause() {
        super.onPause();
        searchField.setText("");
    }

    /**
     * The observer is bound to the view's lifecycle, so it stops delivering after onDestroyView. A
     * null or empty list shows the layout_nothing placeholder, and a non-empty one hides it.
     */
    public final void observeNotes(View view) {
        activity.noteViewModel.getNotes().observe(getViewLifecycleOwner(), new Observer<List<Note>>() {
            @Override
            public void onChanged(List<Note> notes) {
                if (notes != null && notes.size() > 0) {
                    view.findViewById(R.id.layout_nothing).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.layout_nothing).setVisibility(View.VISIBLE);
                }
                adapter.setNotes(notes);
            }
        });
    }

    /**
     * deleteAllText is handed to the adapter because its view holders attach the delete-all
     * listener to it.
     */
    public final void setupRecyclerView(View view) {
        adapter = new NoteAdapter(deleteAllText);
        RecyclerView recyclerView = view.findViewById(R.id.recView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Keeps two lists: allNotes holds every note, and notes holds what the grid currently shows
     * after filtering. Long-press selection is tracked in selectionMode and selectedNotes.
     */
    public class NoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
        public List<Note> allNotes;
        public List<Note> notes;
        public TextView headerDeleteText;
        public boolean selectionMode = false;
        public ArrayList<Note> selectedNotes;

        public NoteAdapter(TextView deleteAllText) {
            this.headerDeleteText = deleteAllText;
        }

        /**
         * allNotes is a reversed copy, so the view model's list keeps its order for each later
         * showing of the page, and allNotes and notes both hold the reversed order. For example,
         * [A, B, C] from the view model becomes [C, B, A] in both. notes is kept as a separate copy
         * because the filter clears and refills it. selectedNotes is emptied on every update.
         */
        public void setNotes(List<Note> notes) {
            this.allNotes = new ArrayList<>(notes);
            Collections.reverse(allNotes);
            this.notes = new ArrayList<>();
            this.notes.addAll(allNotes);
            selectedNotes = new ArrayList<>();
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence charSequence) {
                    List<Note> filtered = new ArrayList<>();
                    if (charSequence == null) {
                        filtered.addAll(allNotes);
                    } else {
                        String query = charSequence.toString().toLowerCase();
                        for (Note note : allNotes) {
                            if (note.title.toLowerCase().contains(query) || note.description.toLowerCase().contains(query)) {
                                filtered.add(note);
                            }
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = filtered;
                    results.count = filtered.size();
                    return results;
                }

                @Override
                public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    if (notes != null) {
                        notes.clear();
                        notes.addAll(filterResults == null ? allNotes : (List<Note>) filterResults.values);
                        NoteAdapter.this.notifyDataSetChanged();
                    }
                }
            };
        }

        @Override
        public int getItemCount() {
            // Returns 0 until the first setNotes call creates the list.
            return notes == null ? 0 : notes.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NoteViewHolder viewHolder = (NoteViewHolder) holder;
            Note note = notes.get(position);

            viewHolder.titleText.setText(note.title);
            viewHolder.descText.setText(note.description);
            viewHolder.colorBar.setBackgroundColor(note.color);
            viewHolder.deleteIcon.setOnClickListener(v -> {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.qr_code_alert);
                builder.setMessage(R.string.qr_code_alert_message);

                builder.setPositiveButton(getString(R.string.yes), (dialog, which) -> {

                    activity.noteViewModel.deleteById(note.id);
                    notes.remove(note);
                    allNotes.remove(note);
                    dialog.dismiss();
                    // Uses the holder's current adapter position rather than the position given to
                    // bind, which may have shifted since binding.
                    notifyItemRemoved(viewHolder.getAdapterPosition());

                });

                builder.setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.dismiss());

                builder.show();
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            NoteViewModel noteViewModel = new ViewModelProvider(activity).get(NoteViewModel.class);
            return new NoteViewHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.notepad_history_row, parent, false));
        }

        /**
         * Listeners are set once per holder in the constructor and read getAdapterPosition when
         * they run, so a recycled holder acts on the note it currently shows.
         */
        public class NoteViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public TextView descText;
            public Boolean selected = false;
            public LinearLayout colorBar;
            public ImageView deleteIcon;

            public NoteViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.title);
                descText = itemView.findViewById(R.id.desc);
                colorBar = itemView.findViewById(R.id.bg);
                deleteIcon = itemView.findViewById(R.id.imgDeleteAll);

                // A long press turns on selection mode and adds the note only if it is not already
                // selected, showing its delete icon. Returning true consumes the press, so the
                // click listener does not also fire.
                itemView.setOnLongClickListener(v -> {
                    selectionMode = true;
                    if (!selectedNotes.contains(notes.get(getAdapterPosition()))) {
                        deleteIcon.setVisibility(View.VISIBLE);
                        selectedNotes.add(notes.get(getAdapterPosition()));
                    }
                    return true;
                });

                // setOnClickListener replaces any earlier listener, so the header listener in
                // effect is the one from the most recently created holder.
                headerDeleteText.setOnClickListener(v -> {

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.qr_code_alert);
                    builder.setMessage(R.string.qr_code_alert_all_message);

                    builder.setPositiveButton(getString(R.string.yes), (dialog, which) -> {

                        // Every note is deleted, so both lists are emptied with them.
                        activity.deleteAllNotes();
                        notes.clear();
                        allNotes.clear();
                        NoteAdapter.this.notifyDataSetChanged();
                        dialog.dismiss();
                    });

                    builder.setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.dismiss());
                    builder.show();
                });


                // In selection mode a tap toggles the note. Removing the last selected note ends
                // the mode, for example: long-press A gives [A], then tapping A gives [] and
                // selectionMode turns false. selected is set only on the adding path and never
                // reset, so once a note has been added by tap the header delete text stays
                // visible. Outside selection mode a tap opens the note for editing.
                itemView.setOnClickListener(v -> activity.startClickAnimation(itemView,() -> {
                    if (selectionMode) {
                        if (selectedNotes.contains(notes.get(getAdapterPosition()))) {
                            selectedNotes.remove(notes.get(getAdapterPosition()));
                            deleteIcon.setVisibility(View.GONE);
                        } else {
                            selected = true;
                            deleteIcon.setVisibility(View.VISIBLE);
                            selectedNotes.add(notes.get(getAdapterPosition()));
                        }
                        if (selectedNotes.size() == 0) {
                            selectionMode = false;
                        }
                        if (selected) {
                            headerDeleteText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An existing note is passed under "model" as a Parcelable.
                        startActivity(new Intent(activity, NotePadActivity.class)
                                .putExtra("model", notes.get(getAdapterPosition())));
                    }
                }));
            }

        }

    }

    /**
     * When gotoSettings is true the button reads "Settings" and, after dismissing, opens the app
     * settings. Otherwise it reads "Ok" and only dismisses.
     */
    public void showPermissionDialog(Activity context, String text, boolean gotoSettings) {

        // Inflated with no parent because AlertDialog.Builder.setView attaches the view itself.
        LayoutInflater inflater = LayoutInflater.from(context);
        View customLayout = inflater.inflate(R.layout.dialog_permission, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(customLayout);
        dialog = builder.create();
        TextView textView = customLayout.findViewById(R.id.normal);
        textView.setText(text);
        TextView close = customLayout.findViewById(R.id.close);
        if (gotoSettings) {
            close.setText("Settings");
        } else {
            close.setText("Ok");
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Dismisses only when the activity is still running and the dialog is showing.
                    // Any exception is printed, so the settings jump below still happens.
                    if (!activity.isFinishing() && dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (gotoSettings) {
                    AppUtils.openAppSettings(activity);
                }
            }

        });
        // The dialog is shown only while the activity is not finishing, so no window is added to
        // an activity that is going away.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the addListener from onViewCreated.
        if (themeSubject != null) themeSubject.removeListener(this);
    }

   /**
    * If a rationale may be shown, the user can still be asked again, so the first message comes
    * with an "Ok" button. In the else branch the rationale check is false, so the negated repeat
    * of it passes true and the second message gets a "Settings" button that opens the app
    * settings.
    */
   public final void handlePermissionDenied() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
            showPermissionDialog(activity, getString(R.string.audi_denid), false);
        } else {
            showPermissionDialog(activity, getString(R.string.audio_denied_2), !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO));
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(activity, NotePadActivity.class).putExtra("forvoice", true));

            }else {

                handlePermissionDenied();
            }
        }

    }



}
