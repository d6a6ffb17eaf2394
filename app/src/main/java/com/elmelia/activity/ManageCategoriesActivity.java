package com.elmelia.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.view.View;

import com.jalnetor.reflect.LayoutBuilder;
import com.jalnetor.smartinbox.CategoryRow;
import com.jalnetor.smartinbox.CategoryRowCache;
import com.elmelia.helpers.AppHelper;

/**
 * The SmartInbox categories: a check box a category shows or hides it, and a new name is added
 * at the end of the ordering.
 */
public class ManageCategoriesActivity extends MdActivity {
	private LinearLayout list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutBuilder main = LayoutBuilder.wrap(new LinearLayout(this)).orientation(LinearLayout.VERTICAL).paddingAll(AppHelper.DEFAULT_PADDING);
		final EditText nameView = new EditText(this);
		LayoutBuilder.addChild(main, nameView).singleLine(true);
		LayoutBuilder.addChild(main, new Button(this)).text("Add").onClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String name = nameView.getText().toString().trim();
				if (name.length() != 0) {
					CategoryRow row = new CategoryRow();
					row.name = name;
					CategoryRowCache.getInstance().add(row);
					nameView.setText(null);
					showRows();
				}
			}
		});
		list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		LayoutBuilder.addChild(main, list);

		ScrollView scroll = new ScrollView(this);
		scroll.addView(main.getView());
		setContentView(scroll);
		showRows();
	}

	private void showRows() {
		list.removeAllViews();
		for (final CategoryRow row : CategoryRowCache.getInstance().getRows()) {
			CheckBox box = new CheckBox(this);
			box.setText(row.name);
			box.setChecked(row.isVisible);
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					CategoryRowCache.getInstance().setVisible(row.id, checked);
				}
			});
			list.addView(box);
		}
	}
}
