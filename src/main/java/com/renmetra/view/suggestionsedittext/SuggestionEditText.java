/*
 * Text field for @-mentions. On each text change, if the part after the last @ has no space, that
 * part is sent as a query to the suggestions manager, which later pushes the results back through
 * setSuggestions to fill and open the dropdown. A pick from the dropdown is added to a list of
 * selected suggestions. getSuggestionText rewrites each selected @name in the text as @[name:id],
 * and setSuggestionText does the reverse, turning such tags back into @name and adding their
 * suggestions to the list.
 */
package com.renmetra.view.suggestionsedittext;

import android.content.Context;
import android.support.v7.widget.AppCompatMultiAutoCompleteTextView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;

import com.renmetra.view.suggestionsedittext.model.Suggestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuggestionEditText extends AppCompatMultiAutoCompleteTextView {

    /**
     * Set to the shared singleton in init; setSuggestionsManager can replace it.
     */
    private ISuggestionsManager _suggestionsManager;

    private List<Suggestion> _suggestions;
    /**
     * Picks are added only when contains finds no equal entry, but setSuggestionText adds restored
     * tags without that check.
     */
    private List<Suggestion> _selectedSuggestions;

    public SuggestionEditText(Context context) {
        super(context);
        init();
    }

    public SuggestionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuggestionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setSuggestionsManager(ISuggestionsManager suggestionsManager) {
        _suggestionsManager = suggestionsManager;
    }

    private static ISuggestionsManager getDefaultSuggestionManager() {
        return SuggestionsManager.getInstance();
    }

    /**
     * Called by the manager's callback; each call builds a fresh adapter and opens the dropdown.
     */
    public void setSuggestions(List<Suggestion> suggestions) {
        _suggestions = suggestions;
        initAdapter(suggestions);
        showDropDown();
    }

    /**
     * The selected list must exist before any pick or setSuggestionText call adds to it.
     */
    private void init() {
        addTextChangedListener(textWatcher);
        setTokenizer(atTokenizer);
        _selectedSuggestions = new ArrayList<>();
        setSuggestionsManager(getDefaultSuggestionManager());
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Called on every change, so the manager is queried on each keystroke that leaves a
            // space-free @ query.
            String query = getQuery(s, start, before, count);
            if (query != null) {
                _suggestionsManager.getSuggestions(SuggestionEditText.this, query);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Splits the text into tokens at '@' characters.
     */
    private MultiAutoCompleteTextView.Tokenizer atTokenizer = new MultiAutoCompleteTextView.Tokenizer() {
        // Walks back to just after the nearest '@' before the cursor, or to 0, then skips leading
        // spaces. In "hi @ an" with the cursor at 7, it stops at 4 (after the '@' at 3), then
        // skips the space and returns 5, giving the token "an".
        public int findTokenStart(CharSequence text, int cursor) {
            int i = cursor;

            while (i > 0 && text.charAt(i - 1) != '@') {
                i--;
            }

            while (i < cursor && text.charAt(i) == ' ') {
                i++;
            }
            return i;
        }

        // The token ends at the next '@' at or after the cursor, or at the end of the text.
        public int findTokenEnd(CharSequence text, int cursor) {
            int i = cursor;
            int len = text.length();

            while (i < len) {
                if (text.charAt(i) == '@') {
                    return i;
                } else {
                    i++;
                }
            }

            return len;
        }

        // Trailing spaces are ignored when looking for a closing '@'; text that already ends in
        // '@' is returned as is. Spanned text gets "@ " appended with its spans copied over, while
        // plain text gets only a space, so "Ann" becomes "Ann ".
        public CharSequence terminateToken(CharSequence text) {
            int i = text.length();

            while (i > 0 && text.charAt(i - 1) == ' ') {
                i--;
            }

            if (i > 0 && text.charAt(i - 1) == '@') {
                return text;
            } else {
                if (text instanceof Spanned) {
                    SpannableString sp = new SpannableString(text + "@ ");
                    TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
                    return sp;
                } else {
                    return text + " ";
                }
            }
        }
    };

    private String getQuery(CharSequence s, int start, int before, int count) {
        if (s == null || s.length() == 0 || count == 0) {
            return null;
        } else {
            String suggestion = null;
            String str = s.toString();
            int indexOfToken = str.lastIndexOf("@");
            if (indexOfToken != -1) {
                suggestion = str.substring(indexOfToken + 1);
                if (!suggestion.contains(" ")) {
                    Log.e("suggestion", suggestion);
                } else {
                    suggestion = null;
                }
            }
            return suggestion;
        }
    }

    private AdapterView.OnItemClickListener _onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the rows the dropdown shows, which the adapter's filter may
            // have narrowed.
            Suggestion picked = (Suggestion) parent.getItemAtPosition(position);
            Log.e("Listener", "pos: " + position + ", value: " + picked);
            if (!_selectedSuggestions.contains(picked)) {
                _selectedSuggestions.add(picked);
            }
            // Focus is dropped now and taken back later on the main thread's message queue, not at
            // once.
            clearFocus();
            post(new Runnable() {
                @Override
                public void run() {
                    requestFocus();
                }
            });
        }
    };

    private void initAdapter(List<Suggestion> suggestions) {
        // simple_list_item_1 shows each Suggestion through its toString.
        ArrayAdapter<Suggestion> adapter = new ArrayAdapter<Suggestion>(getContext(), android.R.layout.simple_list_item_1, suggestions);
        setAdapter(adapter);
        setOnItemClickListener(_onItemClickListener);
    }

    public String getSuggestionText() {
        // Every occurrence of each selected @name is replaced; with Ann Lee (id 7) selected, "hi
        // @Ann Lee " becomes "hi @[Ann Lee:7]".
        String text = super.getText().toString();

        // Longer names first, so that a name which starts another ("Ann" in "Ann Lee") cannot
        // split that mention.
        List<Suggestion> selected = new ArrayList<>(_selectedSuggestions);
        Collections.sort(selected, new Comparator<Suggestion>() {
            @Override
            public int compare(Suggestion a, Suggestion b) {
                // A length difference gives descending order, longest name first.
                return b.getUserName().length() - a.getUserName().length();
            }
        });
        for (Suggestion suggestion : selected) {
            if (text.contains("@" + suggestion.getUserName())) {
                text = text.replace("@" + suggestion.getUserName(), "@[" + suggestion.getUserName() + ":" + suggestion.getId() + "]");
            }
        }

        // Trimming drops leading and trailing whitespace, such as the space left after a finished
        // mention.
        return text.trim();
    }

    public void setSuggestionText(String text) {
        // Tags must be read from the raw text before replaceUserTags removes them. For "hey
        // @[Ann:12]", the list gains Ann/12 and the field shows "hey @Ann".
        List<String> tags = getUserTags(text);
        List<Suggestion> suggestions = getSuggestionsFromTags(tags);
        _selectedSuggestions.addAll(suggestions);
        String txt = replaceUserTags(tags, text);
        setText(txt);
    }

    private List<String> getUserTags(String text) {
        StringBuffer sb = new StringBuffer();
        List<String> alltags = new ArrayList<String>();
        // A tag is "@[" followed by word characters or whitespace, a colon, digits, then "]". A
        // name with any other character, such as '-' or '.', is not matched and its tag stays as
        // raw text.
        Pattern p = Pattern.compile("(@\\[[\\w\\s]*:\\d+\\])");
        Matcher m = p.matcher(text);
        while (m.find()) {
            alltags.add(m.group(1));
        }
        m.appendTail(sb);
        return alltags;
    }

    private List<Suggestion> getSuggestionsFromTags(List<String> tags) {
        List<Suggestion> suggestions = new ArrayList<Suggestion>();
        for (String tag : tags) {
            // The pattern keeps ':' out of names, so the split gives two parts. For "@[Ann
            // Lee:12]", part 0 minus "@[" is "Ann Lee", and part 1 minus "]" is "12".
            String[] parts = tag.split(":");
            String userName = parts[0].substring(2);
            String userId = parts[1].substring(0, parts[1].length() - 1);
            Suggestion suggestion = new Suggestion();
            suggestion.setUserName(userName);
            suggestion.setId(userId);
            suggestions.add(suggestion);
        }
        return suggestions;
    }

    private String replaceUserTags(List<String> tags, String text) {
        String newText = new String(text);
        for (String tag : tags) {
            String userName = tag.split(":")[0].substring(2);
            // Replaces every occurrence of the tag, so repeated tags all become the same @name.
            newText = newText.replace(tag, "@" + userName);
        }
        return newText;
    }

}
