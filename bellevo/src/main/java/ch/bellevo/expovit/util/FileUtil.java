/*
 * Copies streams and files, picks names for temp files in the configured temp directory, deletes
 * and copies directory trees, and reads and writes node trees as gzip-compressed XML. Writing
 * first renames an existing file to "<name>.backup" and deletes both side files once the write
 * returns. Reading falls back to that backup when the main file is missing or cannot be parsed,
 * moving an unreadable file to "<name>.corrupt". readFile tries "<name>.xml.gz" first and then an
 * uncompressed "<name>.xml". Errors from closing handles are logged and swallowed rather than
 * thrown.
 */
package ch.bellevo.expovit.util;

import ch.bellevo.expovit.model.infra.XMLReader;
import ch.bellevo.expovit.model.infra.XMLWriter;
import ch.bellevo.expovit.model.infra.node.IRootNode;
import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.service.config.IConfigService;
import ch.bellevo.expovit.service.logging.ILoggingService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class FileUtil {
    /**
     * The suffix goes after the full file name, so data.xml.gz gets data.xml.gz.backup and
     * data.xml.gz.corrupt.
     */
    private static final String BACKUP_FILE_NAME = "backup";
    private static final String CORRUPT_FILE_NAME = "corrupt";

    /**
     * Accepts null and logs an IOException from close instead of throwing it, so a close in a
     * finally block never replaces the exception that is already in flight.
     */
    public static void close(Closeable closable) {
        if (closable == null) {
            return;
        }
        try {
            closable.close();
        } catch (IOException e) {
            Services.get(ILoggingService.class).logSilent(e, "failed to close handle");
        }
    }

    public static File concat(File seg1, File seg2) {
        return new File(seg1, seg2.getPath());
    }

    public static File addExtension(File target, String ext) {
        // The check ignores case and ext is given without its dot: "report.XML" with "xml" is
        // returned unchanged, while "report" becomes "report.xml".
        if (target.getName().toLowerCase().endsWith("." + ext.toLowerCase())) {
            return target;
        }
        return new File(target.getPath() + "." + ext);
    }

    public static void copy(InputStream input, File destFile) throws IOException {
        // The output stream opened here is closed by the two-stream copy.
        copy(input, new FileOutputStream(destFile));
    }

    /**
     * Closes both streams, including those the caller passed in. The flush runs even if a read or
     * write throws, and both closes run even if the flush fails.
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        InputStream in = new BufferedInputStream(input);
        OutputStream out = new BufferedOutputStream(output);
        try {
            int c;
            while ((c = in.read()) != -1) {
                out.write(c);
            }
        } finally {
            try {
                out.flush();
            } finally {
                close(out);
                close(in);
            }
        }
    }

    /**
     * Unlike copy, both streams stay open for the caller. Data moves in 1024-byte chunks until
     * read signals end of stream.
     */
    public static void copyWithBuffer(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int length;
        try {
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } finally {
            os.flush();
            // leave streams open
        }
    }

    public static void copyFile(File sourceFile, File destFile) throws IOException {
        // Makes sure the target exists. An existing file is truncated when the FileOutputStream
        // opens it.
        destFile.createNewFile();
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            // Transfers source.size() bytes into the destination, starting at position 0.
            destination.transferFrom(source, 0, source.size());
        }
        finally {
            // close accepts null, so the source channel is still closed when opening the
            // destination throws.
            close(source);
            close(destination);
        }
    }

    /**
     * Copies a file to a fresh temp name. An IOException goes to Check.fail together with both
     * paths.
     */
    public static File creatTempFile(File source, String name, String ext) {
        File dest = createTempFileName(name, ext);
        try {
            copyFile(source, dest);
        } catch (IOException e) {
            Check.fail(e, "copy failed from " + source + " to " + dest);
        }
        return dest;
    }

    /**
     * The source stream is closed by copy.
     */
    public static File creatTempFile(InputStream source, String name, String ext) {
        File dest = createTempFileName(name, ext);
        try {
            copy(source, dest);
        } catch (IOException e) {
            Check.fail(e);
        }
        return dest;
    }

    /**
     * Only picks a name and does not create the file. The outer loop deletes name0, name1, and so
     * on while they exist. At the first missing index, the inner loop returns the lowest index
     * that is now free. Example: img0.png and img1.png exist and img2.png does not; both are
     * deleted and img0.png is returned. If img0.png could not be deleted, img1.png is returned.
     */
    public static File createTempFileName(String name, String ext) {
        File tempDir = Services.get(IConfigService.class).getTempDir();
        int index = 0;
        while (true) {
            File candidate = new File(tempDir, name + index + "." + ext);
            if (candidate.exists()) {
                candidate.delete();
            } else {
                int otherIndex = 0;
                while (true) {
                    File otherCandidate = new File(tempDir, name + otherIndex + "." + ext);
                    if (otherCandidate.exists()) {
                        otherIndex++;
                    } else {
                        File dest = otherCandidate;
                        return dest;
                    }
                }
            }
            index++;
        }
    }

    /**
     * Returns the paths that could not be deleted; an empty list means the root is gone as well.
     */
    public static List<File> recursiveDelete(File root) {
        List<File> result = new ArrayList<File>();
        delete(root, result);
        return result;
    }

    private static void delete(File path, List<File> errors) {
        // list returns null for a plain file or on an I/O error, so a file root goes straight to
        // its own delete.
        String[] children = path.list();
        if (children != null) {
            for (String child : children) {
                File current = new File(path, child);
                // Subdirectories are emptied first because File.delete removes only empty
                // directories.
                if (current.isDirectory()) {
                    delete(current, errors);
                } else {
                    if (!current.delete()) {
                        errors.add(current);
                    }
                }
            }
        }
        // Warning does not work if caller does not have permission
        if (!path.delete()) {
            errors.add(path);
        }
    }

    /**
     * Merges into dest and overwrites files that already exist there. If source is not a
     * directory, dest is still created, but empty. Entries that are neither a file nor a directory
     * are skipped.
     */
    public static void recursiveCopy(File source, File dest) throws IOException {
        dest.mkdirs();
        String[] children = source.list();
        if (children == null) {
            return;
        }
        for (String child : children) {
            File currentSource = new File(source, child);
            File currentDest = new File(dest, child);
            if (currentSource.isDirectory()) {
                recursiveCopy(currentSource, currentDest);
            } else if (currentSource.isFile()) {
                copyFile(currentSource, currentDest);
            }
        }
    }

    /**
     * Loads the whole file into memory one byte at a time through a buffer.
     */
    public static byte[] getFileAsByteArray(File file) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            return out.toByteArray();
        } finally {
            close(in);
        }
    }

    /**
     * Maps an IOException from canonicalization to false.
     */
    public static boolean isChildSave(File parent, File child) {
        try {
            return isChild(parent, child);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True for any depth below parent, because the child's directory is compared by its leading
     * path elements. Example: parent /data and child /data/x/y.txt gives /data/x, which starts with
     * /data, while /data2/y.txt does not. A path equal to parent is never its own child.
     */
    public static boolean isChild(File parent, File child) throws IOException {
        if (parent.equals(child)) {
            return false;
        }
        // Canonical paths resolve "..", so /data/../other/x.txt is judged by where it really lies
        // and not by its spelling.
        String p = parent.getCanonicalPath();
        String c = child.getParentFile().getCanonicalPath();
        return Path.of(c).startsWith(p);
    }

    /**
     * The existing file is renamed to the backup before writing, so an interrupted write leaves
     * the last good content for readGZipFile to find. The backup and corrupt files are deleted
     * only after write returns.
     */
    public static void writeGZipFile(IRootNode<?> node, File file) throws Exception {
        File backup = getBackupFileName(file);
        File corrupt = getCorruptFileName(file);
        if (file.exists()) {
            file.renameTo(backup);
        }
        XMLWriter xmlWriter = new XMLWriter();
        OutputStream stream = new GZIPOutputStream(new FileOutputStream(file));
        xmlWriter.write(stream, node);
        backup.delete();
        corrupt.delete();
    }

    public static <T extends IRootNode<T>> T readFile(File pathWithoutExtension, Class<T> type) throws Exception {
        // Splits the path into folder and name: /data/project looks for /data/project.xml.gz and
        // then /data/project.xml.
        return readFile(pathWithoutExtension.getParentFile(), pathWithoutExtension.getName(), type);
    }

    /**
     * Any failure on the gz path falls back to the .xml file, including FileNotFoundException when
     * neither the gz nor its backup exists. Without an .xml file, the original exception is
     * rethrown.
     */
    public static <T extends IRootNode<T>> T readFile(File folder, String fileName, Class<T> type) throws Exception {
        try {
            File gz = new File(folder, fileName + ".xml.gz");
            return readGZipFile(gz, type);
        } catch (Exception e) {
            // consider old formats
            File xml = new File(folder, fileName + ".xml");
            if (xml.exists()) {
                return readXMLFile(xml, type);
            }
            throw e;
        }
    }

    /**
     * A missing file goes straight to the backup. If the file exists but fails to read, the
     * failure is logged, the file is renamed to .corrupt and the backup is read, and a failure
     * there propagates. With no backup, the failure is logged with a bug mail and wrapped in a
     * RuntimeException.
     */
    public static <T extends IRootNode<T>> T readGZipFile(File file, Class<T> type) throws Exception {
        File backup = getBackupFileName(file);
        File corrupt = getCorruptFileName(file);
        if (!file.exists()) {
            return internalReadBackup(file, type, backup);
        }
        try {
            return internalReadGZipFile(file, type);
        } catch (Exception e) {
            Services.get(ILoggingService.class).logSilent(e, "Failed to read file");
            // Keeps the damaged content next to the original name for inspection, rather than
            // deleting it.
            safeRename(file, corrupt);
            if (backup.exists()) {
                return internalReadGZipFile(backup, type);
            } else {
                Services.get(ILoggingService.class).logSilentWithBugMail(e, "Failed to read file");
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }

    private static void safeRename(File oldName, File newName) {
        // if renaming fails, we are fucked - but don't hide the original exception because of failed rename
        oldName.renameTo(newName);
    }

    /**
     * Used only when the main file does not exist.
     */
    private static <T extends IRootNode<T>> T internalReadBackup(File file, Class<T> type, File backup) throws Exception {
        if (backup.exists()) {
            return internalReadGZipFile(backup, type);
        }
        throw new FileNotFoundException(file.getAbsolutePath());
    }

    public static <T extends IRootNode<T>> T readXMLFile(File file, Class<T> type) throws Exception {
        XMLReader reader = new XMLReader();
        return reader.read(new BufferedInputStream(new FileInputStream(file)), type);
    }

    private static <T extends IRootNode<T>> T internalReadGZipFile(File file, Class<T> type) throws Exception {
        XMLReader reader = new XMLReader();
        // Reading runs through the buffer first and then the gzip decompression.
        return reader.read(new GZIPInputStream(new BufferedInputStream(new FileInputStream(file))), type);
    }

    public static File getBackupFileName(File file) {
        return new File(file.getParentFile(), file.getName() + "." + BACKUP_FILE_NAME);
    }

    public static File getCorruptFileName(File file) {
        return new File(file.getParentFile(), file.getName() + "." + CORRUPT_FILE_NAME);
    }

    /**
     * index < 1 leaves names with no dot, or only a leading dot, unchanged: ".profile" stays,
     * "a.tar.gz" becomes "a.tar".
     */
    public static String getFileNameWithoutExtension(String name) {
        int index = name.lastIndexOf(".");
        if (index < 1) {
            return name;
        }
        return name.substring(0, index);
    }

	public static boolean bestEffortMkdirs(File dir) {
		// Returns false when nothing was created, which includes a directory that already exists.
		return dir.mkdirs();
	}
}
