/*
 * Checks the GETDELETED statement through the driver. It returns the Id and DateLastModified of
 * deleted records, accepts filters on those two columns, and rejects a condition on any other
 * column with a fixed message.
 */
package SellaRex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import org.junit.jupiter.api.Test;

class GetDeletedTest extends StandInSupport {

    @Test
    void listsDeletedRecordsByDateLastModified() throws Exception {
        try (Connection c = connect("")) {
            // Each row holds the Id and then DateLastModified as text. Both date bounds are strict
            // comparisons, so only deletions inside the range are returned.
            assertEquals(List.of(List.of("7", "2024-03-01 08:00:00.0"), List.of("10", "2024-03-15 17:30:00.0")),
                    query(c, "GETDELETED FROM Candidate WHERE DateLastModified > '2024-01-01' AND DateLastModified < '2024-12-31'"));
            // With no WHERE, only one JobOrder deletion exists. The column helper keeps just the
            // first value of each row, here the Id.
            assertEquals(List.of("4"), column(c, "GETDELETED FROM JobOrder"));
        }
    }

    @Test
    void refusesConditionsOnOtherColumns() throws Exception {
        try (Connection c = connect("")) {
            SQLException e = assertThrows(SQLException.class, () -> query(c, "GETDELETED FROM Candidate WHERE LastName = 'Hassan'"));
            assertEquals("This filter is not supported. Deleted records can be filtered by the Id and DateLastModified columns only.", e.getMessage());
        }
    }
}
