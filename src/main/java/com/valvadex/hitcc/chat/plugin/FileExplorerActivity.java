/*
 * Browses the external storage directory one folder at a time. showFolder rebuilds two parallel
 * lists: files for the click handler and names for display, so a position means the same entry in
 * both. A null entry in files stands for the ".." row. The storage root is the top limit: neither
 * ".." nor back climbs above it, and back at the root leaves the screen without setting a result.
 */
package com.valvadex.hitcc.chat.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lets the user pick a file on the external storage to send in a chat. Folders open on tap
 * (".." goes up); a file ends the screen with RESULT_OK and its absolute path in the extra
 * "choosed_file_path".
 */
public class FileExplorerActivity extends BaseActivity {
	private static final String UP = "..";
	private File root;
	private File current;
	private TextView pathText;
	private ListView fileList;
	/**
	 * Index-aligned with the adapter's names; a null entry marks the ".." row.
	 */
	private List<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_file_explorer_activity);
		setTitle(R.string.scr_choose_file);
		pathText = (TextView) findViewById(R.id.file_path_text);
		fileList = (ListView) findViewById(R.id.file_list);
		fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = files.get(position);
				// Null occurs only at the ".." row, which showFolder adds just below the root.
				if (file == null) {
					showFolder(current.getParentFile());
				} else if (file.isDirectory()) {
					showFolder(file);
				} else {
					Intent data = new Intent();
					data.putExtra("choosed_file_path", file.getAbsolutePath());
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		root = Environment.getExternalStorageDirectory();
		showFolder(root);
	}

	private void showFolder(File folder) {
		current = folder;
		pathText.setText(folder.getAbsolutePath());
		files.clear();
		List<String> names = new ArrayList<String>();
		// ".." is offered only below the root and only when a parent exists.
		if (!folder.equals(root) && folder.getParentFile() != null) {
			files.add(null);
			names.add(UP);
		}
		// listFiles gives null for an unreadable folder; the list then holds at most the ".." row.
		File[] children = folder.listFiles();
		if (children != null) {
			// Folders come before files, then names compare ignoring case; e.g. folder "b/"
			// precedes "a.txt", and "Apple" precedes "banana".
			Arrays.sort(children, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					if (a.isDirectory() != b.isDirectory()) {
						return a.isDirectory() ? -1 : 1;
					}
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
			for (File child : children) {
				// Hidden entries are left out of both lists together, so positions stay aligned.
				if (child.getName().startsWith(".")) {
					continue;
				}
				files.add(child);
				names.add(child.isDirectory() ? child.getName() + "/" : child.getName());
			}
		}
		fileList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onBackPressed() {
		// Back moves up exactly as ".." does, until the root is reached.
		if (current != null && !current.equals(root) && current.getParentFile() != null) {
			showFolder(current.getParentFile());
		} else {
			super.onBackPressed();
		}
	}
}
