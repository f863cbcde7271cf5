package com.lanretec.wiprocmx.utils.materialchip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanretec.wiprocmx.R;
import com.tokenautocomplete.TokenCompleteTextView;

/**
 * Recipient field that turns each picked or typed person into a chip.
 */
public class ContactsCompletionView extends TokenCompleteTextView<Person> {

    public ContactsCompletionView(Context context) {
        super(context);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getViewForObject(Person person) {
        LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView view = (TextView) l.inflate(R.layout.contact_token, (ViewGroup) getParent(), false);
        view.setText(person.toString());
        return view;
    }

    /**
     * Typed text that matches no suggestion: an address gives its part before "@" as the name,
     * anything else is used as both name and email (Validation.email drops it when sending).
     */
    @Override
    protected Person defaultObject(String completionText) {
        int index = completionText.indexOf('@');
        if (index == -1) {
            return new Person(completionText, completionText);
        }
        return new Person(completionText.substring(0, index), completionText);
    }
}
