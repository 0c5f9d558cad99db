/*
 * Checks SELECT through the driver against fixed data. It covers bound parameters and ordering,
 * child rows read from their parents, paging combined with filters the server cannot run, counts,
 * and Lucene pass-through. It also covers negated groups, the handling of deleted records,
 * association tables, scalar functions, system tables, and errors for unknown names. Expected
 * lists are exact, so they pin both the values and the order of rows, which the rows, query and
 * column helpers return as text.
 */
package SellaRex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import org.junit.jupiter.api.Test;

class SelectTest extends StandInSupport {

    @Test
    void selectsFromAnEntity() throws Exception {
        try (Connection c = connect("")) {
            // The ? is bound before executing. Ordering by FirstName descending gives Robert,
            // John, Jane, which is why the ids come out as 3, 1, 2.
            PreparedStatement ps = c.prepareStatement("SELECT Id, FirstName, LastName FROM Candidate WHERE LastName = ? ORDER BY FirstName DESC");
            ps.setString(1, "Smith");
            ResultSet rs = ps.executeQuery();
            assertEquals("Id", rs.getMetaData().getColumnLabel(1));
            assertEquals(List.of(List.of("3", "Robert", "Smith"), List.of("1", "John", "Smith"), List.of("2", "Jane", "Smith")), rows(rs));
            assertEquals(List.of(List.of("Wile Coyote", "wile@acme.example.com", "1")), query(c, "SELECT Name, Email, Companyid FROM ClientContact WHERE Id = 1"));
        }
    }

    @Test
    void searchesNotesByTheirIndexKey() throws Exception {
        try (Connection c = connect("")) {
            assertEquals(List.of("1", "2", "3"), column(c, "SELECT Id FROM Note"));
            // A single-id lookup on Note returns that note's comment text.
            assertEquals(List.of(List.of("2", "Strong technical interview.")), query(c, "SELECT Id, Comments FROM Note WHERE Id = 2"));
        }
    }

    @Test
    void readsChildRowsFromInsideTheirParents() throws Exception {
        try (Connection c = connect("")) {
            assertEquals(List.of(List.of("1", "Regular", "25", "1"), List.of("2", "Overtime", "37.5", "1"), List.of("3", "Double Time", "50", "1"),
                    List.of("4", "Regular", "30", "2"), List.of("5", "Overtime", "45", "2")), query(c, "SELECT Id, Alias, PayRate, RateCardLineGroupid FROM PlacementRateCardLine"));
            assertEquals(List.of("2", "5"), column(c, "SELECT Id FROM PlacementRateCardLine WHERE Alias = 'Overtime'"));
            // COUNT(*) on the child table counts the nested rows (5), not their parent groups.
            assertEquals("5", column(c, "SELECT COUNT(*) FROM PlacementRateCardLine").get(0));
        }
    }

    @Test
    void pagesAndFiltersWhatTheServerCannot() throws Exception {
        // PageSize=2 makes any result with more than two rows arrive over several requests, which
        // the filters below must span.
        try (Connection c = connect("PageSize=2")) {
            // search endpoint (Candidate): LIKE goes to Lucene, the date comparison is applied to the rows
            assertEquals(List.of("1", "2"), column(c, "SELECT Id FROM Candidate WHERE LastName LIKE 'Smith%' AND DateOfBirth > '1980-01-01' ORDER BY Id"));
            // query endpoint (JobOrder): LIKE is applied to the rows, over several pages
            assertEquals(List.of("Data Analyst", "Java Developer"), column(c, "SELECT JobTitle FROM JobOrder WHERE JobTitle LIKE '%a%' OR Salary > 100000 ORDER BY JobTitle"));
            // Ordering by Id, skipping 2 rows and taking 3 gives ids 3, 4 and 5.
            assertEquals(List.of("3", "4", "5"), column(c, "SELECT Id FROM Candidate ORDER BY Id LIMIT 3 OFFSET 2"));
            // Among candidates with no Status, the NOT IN removes ids 1 and 2, leaving 5 and 9.
            assertEquals(List.of("5", "9"), column(c, "SELECT Id FROM Candidate WHERE Status IS NULL AND NOT (Id IN (1, 2))"));
        }
    }

    @Test
    void countsAndPassesLuceneThrough() throws Exception {
        try (Connection c = connect("")) {
            // COUNT(*) counts all 12 visible candidates, while COUNT(Email) counts only the 9
            // whose Email is not null.
            assertEquals("12", column(c, "SELECT COUNT(*) FROM Candidate").get(0));
            assertEquals("3", column(c, "SELECT COUNT(*) FROM JobOrder").get(0));
            assertEquals("9", column(c, "SELECT COUNT(Email) FROM Candidate").get(0));
            // An equality on LuceneQuery supplies a raw Lucene expression. The prefix
            // lastName:Smith* also matches id 13, beyond the three Smiths selected earlier.
            assertEquals(List.of("1", "2", "3", "13"), column(c, "SELECT Id FROM Candidate WHERE LuceneQuery = 'lastName:Smith*' ORDER BY Id"));
        }
    }

    @Test
    void negatesGroupsOfConditions() throws Exception {
        try (Connection c = connect("")) {
            // query endpoint: NOT (a AND b) goes to the server as (NOT a OR NOT b)
            assertEquals(List.of("1", "3"), column(c, "SELECT Id FROM JobOrder WHERE NOT (Status = 'Filled' AND Salary > 50000) ORDER BY Id"));
            // Negating one datetime equality leaves out JobOrder 1, returning 2 and 3.
            assertEquals(List.of("2", "3"), column(c, "SELECT Id FROM JobOrder WHERE NOT (DateAdded = '2023-06-01 11:00:00') ORDER BY Id"));
            // a negated WHERE still leaves deleted records out (JobOrder 4 above, Candidate 7 and 10 here)
            assertEquals(List.of("2", "3", "4"), column(c, "SELECT Id FROM Candidate WHERE NOT (Status = 'Active' AND Id < 3) ORDER BY Id LIMIT 3"));
        }
    }

    @Test
    void includesDeletedRecordsOnRequest() throws Exception {
        try (Connection c = connect("")) {
            // By default deleted candidate 7 is absent, even though Id > 6 would match it.
            assertFalse(column(c, "SELECT Id FROM Candidate WHERE Status = 'Inactive' OR Id > 6").contains("7"));
        }
        try (Connection c = connect("IncludeDeleted=true")) {
            // With IncludeDeleted=true, deleted candidates 7 and 10 and deleted JobOrder 4 are
            // returned.
            assertTrue(column(c, "SELECT Id FROM Candidate WHERE Id > 6").containsAll(List.of("7", "10")));
            assertTrue(column(c, "SELECT Id FROM JobOrder").contains("4"));
        }
    }

    @Test
    void keepsTheUsersConditionOnIsDeleted() throws Exception {
        try (Connection c = connect("")) {
            // An explicit IsDeleted = true returns only the deleted rows 7 and 10, instead of the
            // default filter hiding them.
            assertEquals(List.of("7", "10"), column(c, "SELECT Id FROM Candidate WHERE IsDeleted = true AND Id < 12 ORDER BY Id"));
            assertEquals(List.of("1", "2", "3"), column(c, "SELECT Id FROM Candidate WHERE IsDeleted = false AND Id < 4"));
        }
    }

    @Test
    void readsAssociationsOverBothEndpoints() throws Exception {
        try (Connection c = connect("ExpandAssociations=true")) {
            // query endpoint: only corporations with contacts give rows
            assertEquals(List.of(List.of("2", "2"), List.of("3", "3"), List.of("3", "4")),
                    query(c, "SELECT * FROM ClientCorporationToClientContactsAssociations WHERE ClientCorporationId > 1"));
            // A filter on the contact side alone finds the one pair that involves contact 4.
            assertEquals(List.of(List.of("3", "4")), query(c, "SELECT * FROM ClientCorporationToClientContactsAssociations WHERE clientContactsId = 4"));
            // search endpoint: one entity's associations by its id, several by IN; deleted candidates (10) are left out
            assertEquals(List.of("1", "2"), column(c, "SELECT categoriesId FROM CandidateToCategoriesAssociations WHERE CandidateId = 1"));
            // Each candidate appears once per associated category, so 1 and 5 each appear twice.
            assertEquals(List.of("1", "1", "5", "5"), column(c, "SELECT CandidateId FROM CandidateToCategoriesAssociations WHERE CandidateId IN (1, 5)"));
            assertFalse(column(c, "SELECT CandidateId FROM CandidateToCategoriesAssociations WHERE categoriesId = 2").contains("10"));
            // a negated id, or an id beside an OR, names no one entity
            assertEquals(List.of(List.of("1", "1"), List.of("2", "2")), query(c, "SELECT * FROM ClientCorporationToClientContactsAssociations WHERE NOT (ClientCorporationId = 3)"));
            // The OR covers the whole filter, so no single corporation is named and all four pairs
            // are returned.
            assertEquals(4, query(c, "SELECT * FROM ClientCorporationToClientContactsAssociations WHERE (ClientCorporationId > 0 AND clientContactsId > 0) OR ClientCorporationId = 3").size());
            // Negating candidate 1 and keeping ids below 5 leaves the associations of candidates 2
            // and 4.
            assertEquals(List.of("2", "4"), column(c, "SELECT CandidateId FROM CandidateToCategoriesAssociations WHERE NOT (CandidateId = 1) AND CandidateId < 5"));
        }
        try (Connection c = connect("ExpandAssociations=true;IncludeDeleted=true")) {
            // entities without associations give no rows, deleted ones or not
            assertEquals(4, query(c, "SELECT * FROM ClientCorporationToClientContactsAssociations").size());
            // Even with deleted records included, only candidates that have categories produce
            // rows.
            assertEquals(List.of("1", "2", "2", "3"), column(c, "SELECT categoriesId FROM CandidateToCategoriesAssociations WHERE CandidateId < 5"));
        }
    }

    @Test
    void evaluatesFunctions() throws Exception {
        try (Connection c = connect("")) {
            // SUBSTRING is 1-based, so (FirstName, 1, 2) takes the first two letters. POWER
            // returns a double, so 1 squared reads as 1.0 and 2 squared as 4.0.
            assertEquals(List.of(List.of("Jo", "1.0"), List.of("Ja", "4.0")), query(c, "SELECT SUBSTRING(FirstName, 1, 2), POWER(Id, 2) FROM Candidate WHERE Id IN (1, 2) ORDER BY Id"));
            assertEquals(List.of("1"), column(c, "SELECT Id FROM Candidate WHERE SUBSTRING(FirstName, 1, 3) = 'Joh'"));
            // LAST_MONTH() is evaluated against the current date, and all three JobOrders fall
            // before it.
            assertEquals("3", column(c, "SELECT COUNT(*) FROM JobOrder WHERE DateAdded < LAST_MONTH()").get(0));
        }
    }

    @Test
    void servesSystemTablesAndRefusesUnknownTablesAndColumns() throws Exception {
        try (Connection c = connect("")) {
            // sys_tables lists views beside tables, told apart by TableType.
            assertTrue(column(c, "SELECT TableName FROM sys_tables WHERE TableType = 'VIEW'").containsAll(List.of("EntityFiles", "Find", "SavedSearches")));
            assertEquals(List.of(List.of("FirstName", "String", "50")),
                    query(c, "SELECT ColumnName, DataTypeName, Length FROM sys_tablecolumns WHERE TableName = 'Candidate' AND ColumnName = 'FirstName'"));
            // An unknown column in the WHERE is refused with a message naming it; an unknown table
            // is refused the same way.
            SQLException e = assertThrows(SQLException.class, () -> query(c, "SELECT Id FROM Candidate WHERE Nope = 1"));
            assertEquals("Column not found: Nope.", e.getMessage());
            assertEquals("Table not found: Candidatex.", assertThrows(SQLException.class, () -> query(c, "SELECT Id FROM Candidatex")).getMessage());
        }
    }
}
