/*
 * Builds content URIs for the app's provider by appending a name from tableNames to the provider's
 * base string; index 3, for example, names Activity_CFT, the table CftCompareFragment charts.
 */
package app.fitness.cft;

import android.net.Uri;
import android.provider.BaseColumns;

import app.util.StringUtils;

/**
 * Content URIs of the app's content provider and its tables.
 */
public class ProviderContract implements BaseColumns
{


    public static final Uri baseUri = Uri.parse("content://com.renrania.mil/");
    public static String[] tableNames = {
            "SetGoal_PFT"
            ,"SetGoal_CFT"
            ,"Activity_PFT"
            ,"Activity_CFT"
            ,"UNIT"
    };

    /**
     * Valid indexes are 0 to 4; any other throws ArrayIndexOutOfBoundsException.
     */
    public static Uri tableUri(int tableIndex)
    {
        String tableName = tableNames[tableIndex];
        Uri u = Uri.parse(StringUtils.newBuilder("content://com.renrania.mil/").append(tableName).toString());
        return  u;
    }




}
