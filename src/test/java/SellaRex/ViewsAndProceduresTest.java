/*
 * Covers the driver's views, system tables and stored procedures. These include built-in views
 * that need input values, saved-search and layout views generated by ListLayouts, and sys_ tables.
 * They also include CreateSchema in both its file and inline forms, metadata cache clearing, the
 * refused licence call and the procedure catalogue, plus a file round trip through UploadFile and
 * DownloadFile. Each test opens its own connection, and the file procedures write into a JUnit
 * temp directory.
 */
package SellaRex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewsAndProceduresTest extends StandInSupport {

    @Test
    void selectsFromTheBuiltInAndGeneratedViews() throws Exception {
        // ListLayouts=All generates layout views for every entity, including the JobOrder layout
        // view queried below.
        try (Connection c = connect("ListLayouts=All")) {
            assertEquals(List.of(List.of("resume.txt", "Candidate", "1"), List.of("cover-letter.html", "Candidate", "1")),
                    query(c, "SELECT Name, EntityType, EntityId FROM EntityFiles WHERE EntityType = 'Candidate' AND EntityId = 1"));
            // Find returns titles matching the text query, including one that only starts with the
            // searched name.
            assertEquals(List.of("John Smith", "Jane Smith", "Robert Smith", "Tom Smithers"),
                    column(c, "SELECT Title FROM Find WHERE Query = 'smith' AND EntityType = 'Candidate'"));
            assertEquals(List.of(List.of("Smiths", "Candidate", "Alice")), query(c, "SELECT Name, IndexType, OwnerFirstName FROM SavedSearches WHERE Id = 1"));
            // The saved-search view returns the three rows its stored search matches.
            assertEquals(List.of("Smith", "Smith", "Smith"), column(c, "SELECT LastName FROM SavedSearch_Smiths"));
            assertEquals(List.of("Java Developer"), column(c, "SELECT JobTitle FROM JobOrderJobListLayoutLayout WHERE JobTitle LIKE 'Java%'"));
            // EntityFiles needs both EntityType and EntityId given with =. Leaving out EntityId
            // fails with a message listing both inputs in lower case.
            SQLException missing = assertThrows(SQLException.class, () -> query(c, "SELECT * FROM EntityFiles WHERE EntityType = 'Candidate'"));
            assertEquals("The query must give values with the = operator for the inputs: entitytype,entityid.", missing.getMessage());
        }
    }

    @Test
    void runsTheSystemTablesAndProcedures(@TempDir Path dir) throws Exception {
        try (Connection c = connect("")) {
            assertEquals(List.of("true"), column(c, "SELECT Success FROM sys_connect"));
            assertEquals(List.of(List.of("PK_Category", "ID")), query(c, "SELECT IndexName, ColumnName FROM sys_indexes WHERE TableName = 'Category'"));
            // sys_data reads whichever table its Table input names. Id > 2 leaves two categories,
            // which are then ordered by name.
            assertEquals(List.of("Healthcare", "Sales"), column(c, "SELECT Name FROM sys_data WHERE Table = 'Category' AND Id > 2 ORDER BY Name"));
            // With two arguments, CreateSchema writes the schema file and reports Result true.
            // With one argument, as below, the schema comes back Base64-encoded in FileData.
            CallableStatement schema = c.prepareCall("{call CreateSchema(?, ?)}");
            schema.setString(1, "Category");
            schema.setString(2, dir.resolve("Category.rsd").toString());
            ResultSet rs = schema.executeQuery();
            assertTrue(rs.next());
            assertEquals("true", rs.getString("Result"));
            assertTrue(Files.readString(dir.resolve("Category.rsd")).contains("<attr name=\"Name\" xs:type=\"String\""));
            CallableStatement schemaData = c.prepareCall("{call CreateSchema(?)}");
            schemaData.setString(1, "Category");
            rs = schemaData.executeQuery();
            assertTrue(rs.next());
            assertTrue(new String(Base64.getDecoder().decode(rs.getString("FileData"))).contains("op=\"bullhorncrmadoSelect\""));
            c.createStatement().execute("CALL SYS_CLEARMETADATACACHE()");
            // Queries still work right after the metadata cache is cleared.
            assertEquals(4, column(c, "SELECT Id FROM Category").size());
            // Licence activation is refused with a fixed message.
            SQLException licence = assertThrows(SQLException.class, () -> c.createStatement().execute("CALL SYS_ACTIVATELICENSE('key', '/tmp/x')"));
            assertEquals("Licences cannot be installed or activated with this driver.", licence.getMessage());
            ResultSet procedures = c.getMetaData().getProcedures(null, null, "%");
            // Six procedures are reported in all, and DownloadFile has seven procedure columns.
            assertEquals(6, rows(procedures).size());
            ResultSet parameters = c.getMetaData().getProcedureColumns(null, null, "DownloadFile", "%");
            assertEquals(7, rows(parameters).size());
        }
    }

    @Test
    void uploadsAndDownloadsAFile(@TempDir Path dir) throws Exception {
        byte[] bytes = "stand-in file bytes".getBytes();
        Files.write(dir.resolve("notes.txt"), bytes);
        try (Connection c = connect("")) {
            // UploadFile reads the local file named by FileLocation and returns a new FileId. The
            // later lookup and both downloads use that id.
            CallableStatement upload = c.prepareCall("EXEC UploadFile EntityType = 'Candidate', EntityId = 4, FileLocation = ?, ExternalId = 'x-1', ContentType = 'text/plain'");
            upload.setString(1, dir.resolve("notes.txt").toString());
            ResultSet rs = upload.executeQuery();
            assertTrue(rs.next());
            String fileId = rs.getString("FileId");
            // The uploaded file is listed in EntityFiles under its local file name.
            assertEquals(List.of("notes.txt"), column(c, "SELECT Name FROM EntityFiles WHERE EntityType = 'Candidate' AND EntityId = 4 AND Id = " + fileId));
            Path out = Files.createDirectory(dir.resolve("out"));
            CallableStatement download = c.prepareCall("EXEC DownloadFile EntityType = 'Candidate', EntityId = 4, FileId = ?, OutputFolder = ?");
            download.setString(1, fileId);
            download.setString(2, out.toString());
            // With OutputFolder, DownloadFile writes the file under its own name into that folder.
            // Without OutputFolder, the next call returns the bytes Base64-encoded in FileData.
            download.execute();
            assertArrayEquals(bytes, Files.readAllBytes(out.resolve("notes.txt")));
            CallableStatement data = c.prepareCall("EXEC DownloadFile EntityType = 'Candidate', EntityId = 4, FileId = ?");
            data.setString(1, fileId);
            rs = data.executeQuery();
            assertTrue(rs.next());
            assertArrayEquals(bytes, Base64.getDecoder().decode(rs.getString("FileData")));
        }
    }
}
