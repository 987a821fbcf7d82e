/*
 * A search screen driven by one module chosen at launch. The starter puts the module class name
 * and an optional keyword in the intent. onCreate reads the class name, and
 * onResolveSearchableModule creates that class by reflection through its no-argument constructor.
 */
package cn.rongcloud.searchx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class SimpleSearchActivity extends BaseSearchActivity {

    private String searchableClazz;

    public static void startSearchActivity(
            Context context, Class<? extends SearchableModule> searchableModuleClass) {
        // Starts the search with a null keyword.
        startSearchActivity(context, searchableModuleClass, null);
    }

    public static void startSearchActivity(
            Context context,
            Class<? extends SearchableModule> searchableModuleClass,
            String keyword) {
        Intent intent = new Intent(context, SimpleSearchActivity.class);
        intent.putExtra("searchableClazz", searchableModuleClass.getName());
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate, so the field is already set if the base class resolves the
        // module during its own onCreate.
        searchableClazz = getIntent().getStringExtra("searchableClazz");
        super.onCreate(savedInstanceState);
    }

    @Override
    public SearchableModule onResolveSearchableModule() {
        // A missing or empty extra fails at once.
        if (TextUtils.isEmpty(searchableClazz)) {
            throw new IllegalStateException("searchableClazz must not be null");
        }

        try {
            // The class needs an accessible no-argument constructor. Reflection failures are
            // printed and then end in the exception below.
            return (SearchableModule) Class.forName(searchableClazz).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        throw new IllegalStateException("onResolveSearchModule failed");
    }


}
