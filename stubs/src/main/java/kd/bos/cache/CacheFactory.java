// Stand-in for the platform's cache factory: a temp file cache keeping each file's bytes in memory by url.
package kd.bos.cache;

import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CacheFactory {
    private static final CacheFactory FACTORY = new CacheFactory();
    private static final TempFileCache TEMP_FILE_CACHE = new TempFileCache();

    public static CacheFactory getCommonCacheFactory() {
        return FACTORY;
    }

    public TempFileCache getTempFileCache() {
        return TEMP_FILE_CACHE;
    }

    public static class TempFileCache {
        private final Map<String, byte[]> files = new ConcurrentHashMap<>();

        /** The timeout is not applied: a file stays for the life of the process. */
        public String saveAsUrl(String fileName, InputStream in, int timeout) {
            String url = "tempfile/" + UUID.randomUUID() + "/" + fileName;
            try {
                files.put(url, ByteStreams.toByteArray(in));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return url;
        }

        public InputStream getInputStream(String url) {
            return new ByteArrayInputStream(files.get(url));
        }
    }
}
