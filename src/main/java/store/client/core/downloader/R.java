package store.client.core.downloader;

public final class R {
  private R() {}
}
