package coverage.info;

import java.util.ResourceBundle;

/** Build properties carrier. */
public final class BuildInfo {

  /** Product version. */
  public static final String version;

  /** Full commit hash. */
  public static final String commitId;

  /** Short commit hash. */
  public static final String shortCommitId;

  /** Home URL. */
  public static final String homeUrl;

  /** Runtime base package. */
  public static final String runtimePackage;

  static {
    // Runs once at class load; a missing bundle or key throws MissingResourceException and the
    // class fails to initialize.
    final ResourceBundle bundle = ResourceBundle.getBundle("org.jacoco.core.jacoco");
    version = bundle.getString("VERSION");
    commitId = bundle.getString("COMMITID");
    // The first 7 characters; a COMMITID shorter than 7 throws.
    shortCommitId = commitId.substring(0, 7);
    homeUrl = bundle.getString("HOMEURL");
    runtimePackage = bundle.getString("RUNTIMEPACKAGE");
  }

  private BuildInfo() {}
}
