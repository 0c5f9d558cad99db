/*
 * Checks INSERT, UPDATE and DELETE through the driver. A candidate is created with a generated
 * key, changed and removed, and a nested address field is updated without losing its other parts.
 * Writes without an id filter or aimed at read-only tables are refused, and association rows are
 * added and removed. Each write is checked by reading it back with SELECT.
 */
package SellaRex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import org.junit.jupiter.api.Test;

class WriteTest extends StandInSupport {

    @Test
    void insertsUpdatesAndDeletesRows() throws Exception {
        try (Connection c = connect("")) {
            // RETURN_GENERATED_KEYS asks for the new record's id, which getGeneratedKeys returns
            // and every later statement uses.
            PreparedStatement insert = c.prepareStatement("INSERT INTO Candidate (FirstName, LastName, DateOfBirth) VALUES (?, ?, ?)",
                    Statement.RETURN_GENERATED_KEYS);
            insert.setString(1, "Ada");
            insert.setString(2, "Writer");
            // Date.valueOf takes yyyy-mm-dd, and the date reads back in the same form.
            insert.setDate(3, Date.valueOf("1990-05-01"));
            assertEquals(1, insert.executeUpdate());
            ResultSet keys = insert.getGeneratedKeys();
            assertTrue(keys.next());
            String id = keys.getString(1);
            assertEquals(List.of(List.of("Ada", "Writer", "1990-05-01")),
                    query(c, "SELECT FirstName, LastName, DateOfBirth FROM Candidate WHERE Id = " + id));

            // The update and the delete each target one record by Id, so each reports one affected
            // row.
            assertEquals(1, c.createStatement().executeUpdate("UPDATE Candidate SET LastName = 'Rewriter' WHERE Id = " + id));
            assertEquals(List.of("Rewriter"), column(c, "SELECT LastName FROM Candidate WHERE Id = " + id));

            assertEquals(1, c.createStatement().executeUpdate("DELETE FROM Candidate WHERE Id = " + id));
            // After the delete, the record is no longer returned by default, so the lookup is
            // empty.
            assertEquals(List.of(), column(c, "SELECT Id FROM Candidate WHERE Id = " + id));
        }
    }

    @Test
    void keepsTheOtherPartsOfANestedFieldAndRefusesBadWrites() throws Exception {
        try (Connection c = connect("ExpandAssociations=true")) {
            // Only AddressCity is set, yet candidate 11 must still read back state CA, so the
            // other parts of the address are kept.
            c.createStatement().executeUpdate("UPDATE Candidate SET AddressCity = 'Denver' WHERE Id = 11");
            assertEquals(List.of(List.of("Denver", "CA")), query(c, "SELECT AddressCity, AddressState FROM Candidate WHERE Id = 11"));
            // An UPDATE without an Id equality is refused.
            SQLException noKey = assertThrows(SQLException.class, () -> c.createStatement().executeUpdate("UPDATE Candidate SET LastName = 'x'"));
            assertEquals("A filter on the ID column (with the = operator) is required.", noKey.getMessage());
            // Association tables take INSERT and DELETE but refuse UPDATE, and SavedSearches
            // refuses INSERT.
            SQLException view = assertThrows(SQLException.class,
                    () -> c.createStatement().executeUpdate("UPDATE CandidateToCategoriesAssociations SET categoriesId = 1 WHERE CandidateId = 2"));
            assertEquals("The UPDATE statement is not supported on the table CandidateToCategoriesAssociations.", view.getMessage());
            SQLException readOnly = assertThrows(SQLException.class,
                    () -> c.createStatement().executeUpdate("INSERT INTO SavedSearches (Name) VALUES ('x')"));
            assertEquals("The INSERT statement is not supported on the table SavedSearches.", readOnly.getMessage());
        }
    }

    @Test
    void addsAndRemovesAssociations() throws Exception {
        try (Connection c = connect("ExpandAssociations=true")) {
            // Candidate 12 starts with no categories, so each step can be checked against an empty
            // or one-item list.
            String select = "SELECT categoriesId FROM CandidateToCategoriesAssociations WHERE CandidateId = 12";
            assertEquals(List.of(), column(c, select));
            assertEquals(1, c.createStatement().executeUpdate("INSERT INTO CandidateToCategoriesAssociations (CandidateId, categoriesId) VALUES (12, 3)"));
            assertEquals(List.of("3"), column(c, select));
            // Both ids are given to name the exact pair to remove.
            assertEquals(1, c.createStatement().executeUpdate("DELETE FROM CandidateToCategoriesAssociations WHERE CandidateId = 12 AND categoriesId = 3"));
            assertEquals(List.of(), column(c, select));
        }
    }
}
