/*
 * Verifies the driver's DatabaseMetaData and how connection properties change it. It checks which
 * tables and views getTables reports, and which columns getColumns gives with their JDBC types and
 * sizes. It also checks how ExpandAssociations, ListLayouts, IncludeCustomFields, UseDisplayNames
 * and VerifyEntitlements add tables, remove tables or rename columns. Two helpers turn metadata
 * result sets into a name-to-type map and an ordered list of column names, and each test opens its
 * own connection through connect with the properties it needs.
 */
package SellaRex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class MetadataTest extends StandInSupport {

    /** TABLE_NAME to TABLE_TYPE of getTables. */
    private static Map<String, String> tables(Connection c) throws Exception {
        // A HashMap keeps one entry per name, so a repeated table name would keep only its last
        // type. Order is lost, which is fine because the tests only look names up.
        Map<String, String> tables = new HashMap<String, String>();
        // Null catalog and schema, the pattern "%" and null types together ask for every table of
        // every type.
        ResultSet rs = c.getMetaData().getTables(null, null, "%", null);
        while (rs.next()) {
            tables.put(rs.getString("TABLE_NAME"), rs.getString("TABLE_TYPE"));
        }
        return tables;
    }

    private static List<String> columnNames(Connection c, String table) throws Exception {
        List<String> names = new ArrayList<String>();
        // The list keeps the order getColumns reports, which the exact-order assertions below
        // depend on.
        ResultSet rs = c.getMetaData().getColumns(null, null, table, "%");
        while (rs.next()) {
            names.add(rs.getString("COLUMN_NAME"));
        }
        return names;
    }

    @Test
    void listsTablesAndViews() throws Exception {
        try (Connection c = connect("")) {
            Map<String, String> tables = tables(c);
            assertEquals("TABLE", tables.get("Candidate"));
            assertEquals("TABLE", tables.get("CustomObject1"));
            for (String view : new String[] { "EntityFiles", "Find", "SavedSearches", "SavedSearch_Smiths", "SavedSearch_Open_Jobs" }) {
                // The view name is passed as the assertion message, so a failure tells which view
                // was missing.
                assertEquals("VIEW", tables.get(view), view);
            }
            // Without ExpandAssociations the association table is absent; the
            // expandsAssociationsAndLayouts test shows it appearing once that property is set.
            assertFalse(tables.containsKey("ZipCodeGis"));
            assertFalse(tables.containsKey("CandidateToCategoriesAssociations"));
            // The name pattern and the VIEW-only type filter apply together. Three of the five
            // views listed above start with "Saved".
            ResultSet views = c.getMetaData().getTables(null, null, "Saved%", new String[] { "VIEW" });
            assertEquals(3, rows(views).size());
        }
    }

    @Test
    void listsColumnsWithTypesAndSizes() throws Exception {
        // MaximumColumnSize=1000 is expected to give Description a COLUMN_SIZE of 1000, while
        // FirstName reports its own size of 50.
        try (Connection c = connect("MaximumColumnSize=1000")) {
            DatabaseMetaData meta = c.getMetaData();
            ResultSet rs = meta.getColumns(null, null, "Candidate", "FirstName");
            assertTrue(rs.next());
            assertEquals(Types.VARCHAR, rs.getInt("DATA_TYPE"));
            assertEquals(50, rs.getInt("COLUMN_SIZE"));
            rs = meta.getColumns(null, null, "Candidate", "Description");
            assertTrue(rs.next());
            assertEquals(1000, rs.getInt("COLUMN_SIZE"));
            rs = meta.getColumns(null, null, "Candidate", "DateOfBirth");
            assertTrue(rs.next());
            assertEquals(Types.DATE, rs.getInt("DATA_TYPE"));
            rs = meta.getPrimaryKeys(null, null, "Candidate");
            assertTrue(rs.next());
            // The key column comes back in upper case as ID, unlike the mixed-case display names
            // of the other columns.
            assertEquals("ID", rs.getString("COLUMN_NAME"));
            List<String> names = columnNames(c, "Candidate");
            assertTrue(names.containsAll(List.of("AddressCity", "Ownerid", "CustomText1", "LuceneQuery")), names.toString());
            // Categories, a to-many field of Candidate, must not be listed as a column.
            assertFalse(names.contains("Categories"), "TO_MANY fields are no columns");
            assertEquals(List.of("Id", "Name", "IndexType", "Description", "Query", "OwnerId", "OwnerFirstName", "OwnerLastName", "DateAdded", "Favorite"),
                    columnNames(c, "SavedSearches"));
        }
    }

    @Test
    void expandsAssociationsAndLayouts() throws Exception {
        // ListLayouts=Candidate limits generated layout views to Candidate, which is why the
        // JobOrder layout view is absent.
        try (Connection c = connect("ExpandAssociations=true;ListLayouts=Candidate")) {
            Map<String, String> tables = tables(c);
            assertEquals("TABLE", tables.get("CandidateToCategoriesAssociations"));
            assertEquals("VIEW", tables.get("CandidateListRowLayoutLayout"));
            assertFalse(tables.containsKey("CandidateDisabledLayoutLayout"), "disabled layouts are no views");
            assertFalse(tables.containsKey("JobOrderJobListLayoutLayout"));
            // The column order is exact: the owning entity's id, then the associated id, then a
            // deleted flag.
            assertEquals(List.of("CandidateId", "categoriesId", "IsPrimaryRecordDeleted"), columnNames(c, "CandidateToCategoriesAssociations"));
            assertEquals(List.of("ID", "Email", "FirstName", "LastName", "LuceneQuery"), columnNames(c, "CandidateListRowLayoutLayout"));
        }
    }

    @Test
    void customFieldsAndDisplayNamesFollowTheirProperties() throws Exception {
        // With UseDisplayNames=false, columns come out as field names. Most are in lower camel
        // case, but addresscity and ownerid are all lower case, and custom fields are dropped.
        try (Connection c = connect("IncludeCustomFields=false;UseDisplayNames=false")) {
            assertFalse(tables(c).containsKey("CustomObject1"));
            List<String> names = columnNames(c, "Candidate");
            assertFalse(names.contains("customText1"), names.toString());
            assertTrue(names.containsAll(List.of("id", "firstName", "dateOfBirth", "addresscity", "ownerid")), names.toString());
        }
    }

    @Test
    void verifiesEntitlements() throws Exception {
        // With VerifyEntitlements=true, Note and Category disappear from the table list while
        // Candidate stays. The map is printed if the assertion fails.
        try (Connection c = connect("VerifyEntitlements=true")) {
            Map<String, String> tables = tables(c);
            assertTrue(tables.containsKey("Candidate"));
            assertFalse(tables.containsKey("Note"), tables.toString());
            assertFalse(tables.containsKey("Category"));
        }
    }
}
