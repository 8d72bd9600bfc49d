package store.client.core.designsystem;

public final class R {
  private R() {}
}
