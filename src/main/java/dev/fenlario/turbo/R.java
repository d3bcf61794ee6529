package dev.fenlario.turbo;

public final class R {
  private R() {}

  public static final class color {
    public static int transparent = 0x7f050313;

    private color() {}
  }

  public static final class drawable {
    public static int ic_back = 0x7f07009f;
    public static int ic_close = 0x7f0700a8;

    private drawable() {}
  }

  public static final class id {
    public static int app_bar = 0x7f080053;
    public static int toolbar = 0x7f0801dd;
    public static int turbo_error_container = 0x7f0801e9;
    public static int turbo_error_message = 0x7f0801ea;
    public static int turbo_error_refresh = 0x7f0801eb;
    public static int turbo_progress_container = 0x7f0801ec;
    public static int turbo_screenshot = 0x7f0801ed;
    public static int turbo_view = 0x7f0801ee;
    public static int turbo_webView_container = 0x7f0801ef;

    private id() {}
  }

  public static final class layout {
    public static int turbo_error = 0x7f0b006c;
    public static int turbo_fragment_web = 0x7f0b006d;
    public static int turbo_fragment_web_bottom_sheet = 0x7f0b006e;
    public static int turbo_progress = 0x7f0b0070;
    public static int turbo_progress_bottom_sheet = 0x7f0b0071;
    public static int turbo_view = 0x7f0b0072;
    public static int turbo_view_bottom_sheet = 0x7f0b0073;

    private layout() {}
  }

  public static final class string {
    public static int turbo_error_message = 0x7f0f00c6;
    public static int turbo_file_chooser_select = 0x7f0f00c7;
    public static int turbo_file_chooser_select_multiple = 0x7f0f00c8;

    private string() {}
  }

  public static final class xml {
    public static int file_provider_paths = 0x7f120000;

    private xml() {}
  }
}
